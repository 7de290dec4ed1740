/*
 * ViewPager adapter that shows media items in a pool of four reusable PhotoViews. instantiateItem
 * takes a view from the pool and records in boundItems which item the view shows. It then starts a
 * Glide load: GIFs go into the view directly, and other images go through a Bitmap target.
 * destroyItem clears the view, drops its binding and returns it to the pool, which lets a late
 * Bitmap callback detect that its view has been reused. Tapping a page slides the preview page's
 * top and bottom bars out, or brings them back.
 */
package app.scanner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.GlideRequests;
import unnamed.ImageAttacher;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class PhotoPagerAdapter extends PagerAdapter {
    public Context context;
    public List<MediaItem> items;
    /**
     * Filled with four views by the constructor. instantiateItem removes from the front, so more
     * than four pages alive at once would fail on an empty list.
     */
    public List<PhotoView> recycledViews = new ArrayList<>(4);
    /**
     * Read once at construction; it chooses whether each item is loaded from its uri or from its
     * name.
     */
    public boolean preferSmallImages = AppUtils2.shouldUseUri();
    public PhotoTapListener listener;
    /** The item each pooled view is currently showing. */
    private final Map<PhotoView, MediaItem> boundItems = new HashMap<>();

    public PhotoPagerAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        fillRecycledViews();
        this.items = items;
    }

    public final void fillRecycledViews() {
        for (int i = 0; i < 4; i++) {
            PhotoView photoView = new PhotoView(context);
            photoView.setAdjustViewBounds(true);
            this.recycledViews.add(photoView);
        }
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the oldest pooled view; it must have been returned by destroyItem before it can be
        // reused.
        final PhotoView photoView = this.recycledViews.remove(0);
        final MediaItem item = this.items.get(position);
        // Recorded before the async load starts, so the Bitmap callback can compare against it.
        this.boundItems.put(photoView, item);
        container.addView(photoView);
        // GIFs are loaded straight into the view at 720x1080 with FIT_CENTER and no disk cache, so
        // the view keeps its animation.
        if (item.isGif()) {
            // GIF
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((RequestBuilder) GlideRequests.with(context)
                    .load(preferSmallImages ? item.uri : item.name)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .override(720, 1080)).into(photoView);
        } else {
            // 静态图：按 Bitmap 加载
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            // Static images are loaded as a Bitmap at 720x1080, with no disk cache, into a target,
            // so that their size can be checked before display.
            GlideRequests.with(context)
                    .asBitmap()
                    .apply(requestOptions)
                    .load(preferSmallImages ? item.uri : item.name)
                    .into(new SimpleTarget<Bitmap>(720, 1080) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            // Identity check: a destroyed view has no binding (null), and a reused
                            // view is bound to another item, so a stale bitmap is dropped in both
                            // cases.
                            if (boundItems.get(photoView) != item) {
                                return;
                            }
                            Bitmap bitmap = resource;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            // 宽或高超过 4096 时先等比缩小
                            final int MAX = 4096;
                            if (width > MAX || height > MAX) {
                                // The smaller ratio keeps both sides within 4096 and preserves the
                                // aspect ratio; e.g. 8192x2048 gives min(0.5, 2.0) = 0.5,
                                // resulting in 4096x1024.
                                float ratio = Math.min((float) MAX / width, (float) MAX / height);
                                Matrix matrix = new Matrix();
                                matrix.postScale(ratio, ratio);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            }

                            applyBitmapScale(PhotoPagerAdapter.this, photoView, bitmap);
                        }
                    });
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoTapListener tapListener = PhotoPagerAdapter.this.listener;
                if (tapListener != null) {
                    // Assumes the listener is a CallbackHolder; any other PhotoTapListener throws
                    // ClassCastException here.
                    PreviewPage page = ((CallbackHolder) tapListener).source;
                    // Hiding sets the flag first, then over 300 ms slides the top bar up and the
                    // bottom bar down by their own heights; only the top animation carries
                    // BarsHiddenListener.
                    if (page.barsShown) {
                        // 上下栏滑出隐藏
                        page.barsShown = false;
                        RelativeLayout topBar = page.topBar;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(topBar, "translationY",
                                new float[]{0.0F, -topBar.getHeight()}).setDuration(300L);
                        animator.addListener(new BarsHiddenListener(page));
                        animator.start();
                        RelativeLayout bottomBar = page.bottomBar;
                        ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{0.0F, bottomBar.getHeight()})
                                .setDuration(300L).start();
                    } else {
                        // Showing calls showBars(true) at once and runs ShowBarsTask 100 ms later
                        // on the top bar.
                        page.barsShown = true;
                        page.showBars(true);
                        page.topBar.postDelayed(new ShowBarsTask(page), 100L);
                    }
                }
            }
        });
        return photoView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PhotoView) {
            PhotoView photoView = (PhotoView) object;
            // Clears the old image so a reused view does not briefly show the previous item.
            photoView.setImageDrawable(null);
            this.boundItems.remove(photoView);
            this.recycledViews.add(photoView);
            container.removeView(photoView);
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getCount() {
        // A null list counts as zero pages.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * 将 Bitmap 设置到 PhotoView，并判断是否为长图以调整缩放。
     * <p>
     * 长图以 CENTER_CROP 展示，并平移到图片顶部。
     */
    public static void applyBitmapScale(PhotoPagerAdapter adapter, PhotoView photoView, Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);

        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int vw = photoView.getWidth();
            int vh = photoView.getHeight();

            // Skipped when the bitmap or the view has a zero side, e.g. before the view is laid
            // out, and the scale type is then left unchanged.
            if (w != 0 && h != 0 && vw != 0 && vh != 0) {
                // 图片比例大于视图时（更瘦长），视为「长图」；
                // 否则按 FIT_CENTER 展示
                if ((float) h / (float) w > (float) vh / (float) vw) {
                    // Example: a 1000x4000 bitmap in a 1000x1000 view has ratio 4.0 > 1.0, so it
                    // is shown as a long image.
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // CENTER_CROP 会填满宽度并居中裁切高度，
                    // 通过反射平移 PhotoView 内部矩阵，使其显示图片顶部
                    float offsetY = (float) h * (float) vw / (float) w;
                    // In the example above, the scaled height is 4000 * 1000 / 1000 = 4000, so
                    // offsetY = (4000 - 1000) / 2 = 1500. CENTER_CROP puts the image's top at
                    // -1500, and this shift brings it to 0.
                    offsetY = (offsetY - (float) vh) / 2.0f;
                    try {
                        // Moves the private Matrix field p of the view's ImageAttacher, then calls
                        // its private no-argument method F. Any reflection failure is printed and
                        // leaves the centered crop as it was.
                        Field f = ImageAttacher.class.getDeclaredField("p");
                        f.setAccessible(true);
                        Matrix m = (Matrix) f.get(photoView.getAttacher());
                        m.postTranslate(0, offsetY);
                        Method method = ImageAttacher.class.getDeclaredMethod("F");
                        method.setAccessible(true);
                        method.invoke(photoView.getAttacher());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    /**
     * Empty type; the click handler casts whatever is set here to CallbackHolder.
     */
    public interface PhotoTapListener {
    }
}
