/*
 * Shows a scan task's identity card images in a horizontally paging list with a thumbnail strip,
 * and shares the cards as true-size images. parseParams loads the task's images and sorts them by
 * descending index, and initViews binds them to the adapter and the two thumbnails. Each scroll
 * moves a border across the thumbnail window in proportion to the scroll offset and shows the
 * window again, which fades after a delay. Sharing builds JPEG files on an IO thread, then opens
 * the share dialog on the main thread.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.IdCardAdapter;
import app.scanner.DataManager2;
import app.scanner.PdfExporter;
import app.scanner.RoundedCornersTransformation;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.SharePopup;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public class IdentityTrueSizeViewPaperActivity extends BaseActivity2
        implements IdCardAdapter.OnItemClickListener {

    public PreviewRecyclerView recyclerView;
    public IdCardAdapter adapter;
    public PagerSnapHelper snapHelper; // 这个是限制横向滚动一页的关键
    public ScanFileRecord task;
    public ArrayList<ScanImage> cards;
    public FrameLayout indicatorWindow;
    public ImageView card1View, card2View;
    public View indicatorBorder;
    public AlphaAnimation fadeAnimation;
    public SharePopup shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_identity_true_size_view_paper;
    }

    @Override
    public void onPreInit() {
        recyclerView = (PreviewRecyclerView) findViewById(R.id.m_recycler_view);
        indicatorWindow = (FrameLayout) findViewById(R.id.fl_indicates_window);
        card1View = (ImageView) findViewById(R.id.iv_card_1);
        card2View = (ImageView) findViewById(R.id.iv_card_2);
        indicatorBorder = (View) findViewById(R.id.v_indicates_border);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        card1View.setOnClickListener(this);
        card2View.setOnClickListener(this);
    }

    @Override
    public void parseParams() {
        Intent intent = getIntent();
        task = (ScanFileRecord) intent.getSerializableExtra("task");
        // Editable tasks look up their images by local id, and all others by server task id.
        String taskId = task.getEditAble() ? task.getLocal_id() : task.getTask_id();
        cards = DataManager2.getNonTypeSevenBitmapsByTaskId(taskId);
        // A missing or empty image list throws here, so the screen never opens without cards.
        if (cards == null || cards.size() == 0) {
            throw new RuntimeException("参数错误！");
        }
        Collections.sort(cards, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ScanImage item1 = (ScanImage) o1;
                ScanImage item2 = (ScanImage) o2;
                // The sort is descending by index. For example, indices 0 and 1 sort as [1, 0], so
                // list position 0 holds index 1, which is the card shown in card1View and the
                // target of card1View's click.
                return item2.getIndex() - item1.getIndex();
            }
        });
    }

    @Override
    public void initViews() {
        adapter = new IdCardAdapter(R.layout.cls_item_identity_true_size_preview, cards, context, this);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollRange = recyclerView.computeHorizontalScrollRange();
                int scrollExtent = recyclerView.computeHorizontalScrollExtent();

                float scrollOffset = (float) recyclerView.computeHorizontalScrollOffset();

                // This is the fraction of the scrollable distance covered, from 0 at the start to
                // 1 at the end. For example, range 2000, extent 1000 and offset 500 give 0.5,
                // which moves the border halfway across the free width of the window. With one
                // card the divisor is 0; the float result is then not a finite number, and the int
                // cast turns NaN into 0.
                float scrollPercent = scrollOffset / (scrollRange - scrollExtent);
                // 根据滚动百分比移动指示框
                int dst = (int) (scrollPercent * (indicatorWindow.getWidth() - indicatorBorder.getWidth()));
                indicatorBorder.setTranslationX(dst);
                showIndicatorFade();
            }

        });
        // The step is posted so that it runs after layout, when the widths are known. It opens on
        // position 1 and puts the border at the far right to match.
        recyclerView.post(new Runnable() {
            public void run() {
                recyclerView.scrollToPosition(1);
                int dst = indicatorWindow.getWidth() - indicatorBorder.getWidth();
                indicatorBorder.setTranslationX(dst);
            }
        });
        for (ScanImage card : cards) {
            ImageView iv = null;
            // Index 0 fills the card 2 thumbnail and index 1 fills card 1. Any other index gets no
            // thumbnail.
            if (card.getIndex() == 0) {
                iv = findViewById(R.id.iv_card_2);
            } else if (card.getIndex() == 1) {
                iv = findViewById(R.id.iv_card_1);
            }
            if (iv != null) {
                File file = new File(card.getEnhancePath());
                Glide.with(this)
                        .load(file)
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, file.length() ,
                                90))).into(iv);
                showIndicatorFade();
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == card1View.getId()) {
            recyclerView.smoothScrollToPosition(0);
        } else if (v.getId() == card2View.getId()) {
            recyclerView.smoothScrollToPosition(1);
        }else if (v.getId() == R.id.ivShare) {
            // Only the share button starts the export. Card thumbnails scroll the list to their
            // matching position.
            Intrinsics.checkNotNullParameter(this, "context");
            exportAndShare();
        }
    }


    /**
     * For each card, draws its enhanced image into a 85.6×54 mm rounded rectangle centred on a
     * white, screen-sized bitmap rotated 90°, and saves it as a JPEG. A card that fails has its
     * partial file deleted and is skipped, so the result can be shorter than cards.
     */
    private List buildShareImages(String hint) {
        //圆角半径
        float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 3.16F, getResources().getDisplayMetrics());
        int screenWidth;
        int screenHeight;

        float c_w;
        float c_h;

        float mLeft;//left

        float mTop;//top

        List result = new ArrayList<String>();
        for (int i = 0; i < cards.size(); i++) {
            ScanImage picture = cards.get(i);
            String imagePathSrc = picture.getEnhancePath();
            String path = AppConfig.ROOT_PATH + task.getLocal_id() + "/true/share/" + System.currentTimeMillis()  + ".jpg";
            try {
                Bitmap bitMap = BitmapFactory.decodeFile(imagePathSrc);
                screenWidth = AppUtils2.getScreenWidth();
                screenHeight = AppUtils2.getScreenHeight();
                Bitmap texture = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(texture);
                canvas.drawColor(Color.WHITE);
                // 85.6 × 54 mm is the ID-1 card size from ISO/IEC 7810. Converting millimetres
                // through the display metrics makes the card true size on this screen.
                c_w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 85.6f, getResources().getDisplayMetrics());
                c_h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 54f, getResources().getDisplayMetrics());
                // The card is centred. For example, a 1080×1920 screen and a 540×340 px card give
                // left 270 and top 790.
                mLeft = (screenWidth - c_w) / 2;
                mTop = (screenHeight - c_h) / 2;
                RectF rect = new RectF();
                rect.set(mLeft, mTop, mLeft + c_w, mTop + c_h);
                Path cardClip = new Path();
                cardClip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
                // The canvas is rotated 90° about the screen centre before clipping, so both the
                // rounded clip and the drawn image land turned by that angle.
                canvas.rotate(90, screenWidth / 2, screenHeight / 2);
                canvas.clipPath(cardClip);

                canvas.drawBitmap(bitMap, null, rect, new Paint());

                File temp = new File(path);
                // For a new file the parent folders are created; an existing file at the same path
                // is deleted and then rewritten.
                if (!temp.exists()) {
                    temp.getParentFile().mkdirs();
                } else {
                    temp.delete();
                }
                FileOutputStream fos = new FileOutputStream(temp);
                // The full screen-sized bitmap is saved at JPEG quality 100, including the white
                // margin.
                texture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                result.add(path);

            } catch (Exception e) {
                // The partial output is removed and the loop moves on to the next card, so one
                // failure does not stop the others.
                AppUtils2.deleteRecursively(path);
                e.printStackTrace();
            }
        }
        return result;
    }

    public final void exportAndShare() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        showLoading3();
        IdentityTrueSizeViewPaperActivity activity = IdentityTrueSizeViewPaperActivity.this;
        // Image building runs on an IO thread. The result arrives on the main thread, where the
        // loading indicator is hidden.
        Observable.just("")
                .map(input -> activity.buildShareImages(input))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        List<String> shareImposition = (List<String>) o;
                        hideLoading3();
                        // An empty list means every card failed, so an error toast is shown
                        // instead of the dialog.
                        if (AppUtils.isListEmpty(shareImposition)) {
                            ToastUtils2.showLongToast("导出异常");
                            return;
                        }
                        shareDialog = PdfExporter.showShareDialog(context, task.getName(), SharePopup.FileType2.MULTI_IMAGE, shareImposition, false);
                    }

                });
    }


    /**
     * Restores full opacity and restarts a fade that waits 2000 ms and then lasts 400 ms.
     * setFillAfter keeps the window transparent once the fade ends. Because each scroll event
     * calls this, the window stays visible while scrolling continues.
     */
    public void showIndicatorFade() {
        indicatorWindow.clearAnimation();
        indicatorWindow.setAlpha(1.0f);
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(1f, 0f);
            fadeAnimation.setDuration(400);
            fadeAnimation.setStartOffset(2000);
            fadeAnimation.setFillAfter(true);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        indicatorWindow.startAnimation(fadeAnimation);
    }


}
