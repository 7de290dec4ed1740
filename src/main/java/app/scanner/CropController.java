/*
 * Drives the crop step of the image editor, where a draggable frame on the clip layer sits over a
 * scale layout that holds the image, and keeps the two in step. Frame edits from the clip listener
 * are copied into the scale layout's clip rectangle after subtracting the centring offsets. A
 * touch-up posts a main-thread message that, 800 ms later, zooms the content so the frame fills
 * the parent. Saving records the frame and current scale, stores the visible region in content
 * coordinates and refits; entering crop mode again animates back to that saved state, and rotation
 * turns the content 90 degrees and resizes the frame to match.
 */
package app.scanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.homepage.edit.layer.ImageClipLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.ScaleLayoutLayer;

import kotlin.jvm.internal.Ref;

/**
 * 编辑页裁剪功能的控制器
 */
public class CropController implements View.OnClickListener{

    public Window window;
    public LinearLayout cropLayout;
    public ImageClipLayer clipLayer;
    public ScaleLayoutLayer scaleLayout;
    public View scaleLayoutParent;
    public ImageEditActivity activity;

    /**
     * State written by saveCropAnimated and read when crop mode is entered again: the scale at
     * save time, the frame in clip layer coordinates, and whether a save has happened.
     */
    public float savedScaleX;
    public RectF savedClipRect;
    public boolean isCropping = false;
    /**
     * Visible region in content coordinates, read from the scale layout each time crop mode is
     * entered; it is the source rectangle for the restore animation.
     */
    public RectF savedClipInfo = null;

    /**
     * Transform snapshot of the scale layout, taken each time crop mode is entered.
     */
    public float scaleXValue, translationXValue, translationYValue, pivotXValue, pivotYValue, rotationValue;

    public CropController(Context context, Window window) {
        this.window = window;
        this.activity = (ImageEditActivity) context;
        cropLayout = window.findViewById(R.id.ll_crop_layout);
        clipLayer = window.findViewById(R.id.image_clip_layer);
        scaleLayout = window.findViewById(R.id.scale_layout);
        scaleLayoutParent = window.findViewById(R.id.scale_layout_parent);
        window.findViewById(R.id.root_layout);

        View btSave = window.findViewById(R.id.bt_crop_save);
        btSave.setOnClickListener(this);
        View btRotate = window.findViewById(R.id.bt_rotate);
        btRotate.setOnClickListener(this);

        clipLayer.setClipListener(new ImageClipLayer.ClipListener() {
            @Override
            public void onClipChanged(RectF clipInfo, boolean touchUp) {
                // The clip layer is centred over the scale layout, so subtracting the offsets
                // converts the frame into scale layout coordinates; the listener's rectangle is
                // offset in place.
                clipInfo.offset(-getOffsetX(), -getOffsetY());
                scaleLayout.clipEnabled = true;
                scaleLayout.clipRect.set(clipInfo.left, clipInfo.top, clipInfo.right, clipInfo.bottom);
                // Only a finished drag schedules the auto-fit, and any pending message is dropped
                // first, so several quick drags give a single fit 800 ms after the last release.
                if(touchUp){
                    autoSaving = false;
                    handler.removeMessages(MSG_TIPS_CROP_SAVE);
                    handler.sendEmptyMessageDelayed(MSG_TIPS_CROP_SAVE, AUTO_SAVE_DELAY);
                }
            }
        });
    }

    public boolean autoSaving = false;
    private static final int AUTO_SAVE_DELAY = 800;
    private static final int MSG_TIPS_CROP_SAVE = 291;
    /**
     * Bound to the main looper because fitClipToScale changes views; the message code only
     * identifies the delayed auto-fit.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what == MSG_TIPS_CROP_SAVE) {
                fitClipToScale(true);
            }
        }
    };

    public void setCropMode(boolean inCropMode) {
        if(inCropMode){
            savedClipInfo = scaleLayout.getClipInfo();
            scaleXValue = scaleLayout.getScaleX();
            translationXValue = scaleLayout.getTranslationX();
            translationYValue = scaleLayout.getTranslationY();
            pivotXValue = scaleLayout.getPivotX();
            pivotYValue = scaleLayout.getPivotY();
            rotationValue = scaleLayout.getRotation();
            // After a save, the frame goes back where it was and the content animates from the
            // saved scale to where the saved region lands under the current matrix. Touch is
            // enabled again only when the animation ends, so the frame cannot be dragged
            // mid-animation.
            if(isCropping){
                // savedClipRect是基于ClipLayer坐标系的，所以不需要进行坐标系转换
                clipLayer.setClipBounds(savedClipRect.left, savedClipRect.top, savedClipRect.right, savedClipRect.bottom);
                RectF newClipRect = new RectF();
                float currentScale = savedScaleX;
                scaleLayout.getMatrix().mapRect(newClipRect, savedClipInfo);
                RectF scaleLayoutClipRect = new RectF(savedClipRect);
                scaleLayoutClipRect.offset(-getOffsetX(), -getOffsetY());
                AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        scaleLayout.animating = false;
                        scaleLayout.invalidate();
                        scaleLayout.clipEnabled = true;
                        scaleLayout.clipRect.set(scaleLayoutClipRect.left, scaleLayoutClipRect.top, scaleLayoutClipRect.right, scaleLayoutClipRect.bottom);
                        clipLayer.setIsCanTouch(true);
                        scaleLayout.post(() -> relayoutScale());
                    }
                };
                scaleLayout.animateScale(currentScale, newClipRect, scaleLayoutClipRect, savedClipInfo, 300, listenerAdapter);

            }else{
                // First entry: the frame covers the whole scale layout, shifted by the offsets
                // into clip layer coordinates.
                RectF newRect = new RectF(0, 0, scaleLayout.getWidth(), scaleLayout.getHeight());
                newRect.offset(getOffsetX(), getOffsetY());
                clipLayer.setClipBounds(newRect.left, newRect.top, newRect.right, newRect.bottom);
                clipLayer.setIsCanTouch(true);
                scaleLayout.post(() -> relayoutScale());
            }
        }else{
            // Leaving cancels any pending auto-fit so it cannot fire after the crop panel is
            // hidden.
            autoSaving = false;
            handler.removeMessages(MSG_TIPS_CROP_SAVE);
            clipLayer.setIsCanTouch(false);
        }
        cropLayout.setVisibility(inCropMode ? View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Saving runs first so the frame and visible region are recorded before leaving;
        // setCropMode(false) then cancels pending auto-fit messages, but the refit that
        // saveCropAnimated posts to the view queue still runs.
        if(v.getId() == R.id.bt_crop_save){
            saveCropAnimated();
            setCropMode(false);
        }else if(v.getId() == R.id.bt_rotate){
            if(!scaleLayout.locked) {
                handler.removeMessages(MSG_TIPS_CROP_SAVE);
                autoSaving = false;

                // Both rectangles are read before the transform changes: the frame in layout
                // coordinates and the visible region in unrotated content coordinates.
                RectF clipBounds = getClipBoundsInLayout();
                RectF drawBounds = getVisibleCropRect();
                // 旋转前的
                float initDrawWidth = scaleLayout.drawWidth;
                float initDrawHeight = scaleLayout.drawHeight;

                // 旋转后的
                float rotatedDrawWidth = drawBounds.width();
                float rotatedDrawHeight = drawBounds.height();

                // At 90 or 270 degrees the content's width runs vertically on screen, so the two
                // dimensions are swapped.
                if (scaleLayout.getRotation()%180 != 0) {
                    rotatedDrawWidth = drawBounds.height();
                    rotatedDrawHeight = drawBounds.width();
                }
                float hx = initDrawHeight * 1f / rotatedDrawHeight;
                float wx = initDrawWidth * 1f / rotatedDrawWidth;

                // 缩放后的尺寸
                float rotatedWidth, rotatedHeight, left, top, right, bottom;

                // In both branches hx ends as the smaller of the two ratios. Example: draw size
                // 1000x800 and a visible region of 500x200 at 0 degrees give hx 4 and wx 2, so the
                // else branch runs and the scale is 2. Both branches centre the target on the
                // middle of the scale layout, and only that centre is used below.
                if (hx < wx) {
                    rotatedWidth = rotatedDrawHeight * hx;
                    left = scaleLayout.getWidth() / 2 - initDrawHeight / 2f;
                    top = scaleLayout.getHeight() / 2 - rotatedWidth / 2;
                    right = scaleLayout.getWidth() / 2 + initDrawHeight / 2f;
                    bottom = scaleLayout.getHeight() / 2 + rotatedWidth / 2;
                } else {
                    rotatedHeight = rotatedDrawWidth * wx;
                    left = scaleLayout.getWidth() / 2 - rotatedHeight / 2;
                    top = scaleLayout.getHeight() / 2 - initDrawWidth / 2f;
                    right = scaleLayout.getWidth() / 2 + rotatedHeight / 2;
                    bottom = scaleLayout.getHeight() / 2 + initDrawWidth / 2f;


                    hx = wx;
                }
                // Scaling about its own centre leaves the centre of drawBounds where it was, so dx
                // and dy move that centre to the middle of the layout.
                scaleLayout.scaleMatrix.reset();
                // 对drawBounds进行缩放
                scaleLayout.scaleMatrix.postScale(hx, hx, drawBounds.centerX(), drawBounds.centerY());
                scaleLayout.scaleMatrix.mapRect(scaleLayout.mappedRect, drawBounds);
                // 求出中心点位移量
                float dx = (left + (right - left) / 2.0f) - scaleLayout.mappedRect.centerX();
                //求出y方向上的位移量
                float dy = (top + (bottom - top) / 2.0f) - scaleLayout.mappedRect.centerY();
                // 设置中心点
                scaleLayout.setPivotX(drawBounds.centerX());
                scaleLayout.setPivotY(drawBounds.centerY());
                // 设置缩放
                scaleLayout.setScale(hx);
                // 移动中心点
                scaleLayout.setTranslationX(dx);
                scaleLayout.setTranslationY(dy);
                // 设置旋转角度
                scaleLayout.setRotation(scaleLayout.getRotation() + 90);
                scaleLayout.refreshLayout();
                // The frame turns with the content, so the old height becomes the new width.
                // Example: a 300x600 frame in a 1080x1600 parent gives scale min(1.8, 5.33) = 1.8
                // and a centred frame 1080 wide and 540 tall.
                float scale = Math.min(scaleLayoutParent.getWidth() / clipBounds.height(), scaleLayoutParent.getHeight() / clipBounds.width());

                clipLayer.clipTop = getOffsetY() + scaleLayout.getHeight() / 2f - clipBounds.width() * scale / 2f;
                clipLayer.clipLeft = getOffsetX() + scaleLayout.getWidth() / 2f - clipBounds.height() * scale / 2f;
                clipLayer.clipBottom = getOffsetY() + scaleLayout.getHeight() / 2f + clipBounds.width() * scale / 2f;
                clipLayer.clipRight = getOffsetX() + scaleLayout.getWidth() / 2f + clipBounds.height() * scale / 2f;
                clipLayer.invalidate();
                // Passing touchUp false syncs the scale layout's clip rectangle without scheduling
                // an auto-fit.
                ImageClipLayer.ClipListener listener = clipLayer.clipListener;
                if (listener != null) {
                    listener.onClipChanged(clipLayer.getClipBoundInfo(), false);
                }
            }
        }
    }

    private void relayoutScale(){
        scaleLayout.refreshLayout();
    }

    /**
     * Records the frame and scale so setCropMode can restore them, turns off touch and the scale
     * layout's own clipping, and hands the visible region to the scale layout as its clip info
     * before refitting.
     */
    public final void saveCropAnimated(){
        handler.removeMessages(MSG_TIPS_CROP_SAVE);
        autoSaving = false;

        savedClipRect = clipLayer.getClipBoundInfo();
        isCropping = true;
        savedScaleX = scaleLayout.getScaleX();

        clipLayer.setIsCanTouch(false);
        scaleLayout.clipEnabled = false;
        scaleLayout.clipRect.setEmpty();
        scaleLayout.setClipInfo(getVisibleCropRect());
        // Posted so the fit runs after the scale layout has taken the new clip info; this path
        // fits the content without animating the frame.
        scaleLayout.post(() -> refitClip());

        activity.setEditMode(DoodleTool.NONE);
    }

    /**裁剪层相对缩放层居中显示时的偏移*/
    public final int getOffsetX() {
        // Integer division: a clip layer 1080 wide over a 1000-wide scale layout gives 40, and an
        // odd difference rounds toward zero.
        return (clipLayer.getWidth() - scaleLayout.getWidth()) / 2;
    }

    public final int getOffsetY() {
        return (clipLayer.getHeight() - scaleLayout.getHeight()) / 2;
    }

    /** 将裁剪框的位置转换为缩放层里的坐标系*/
    public final RectF getClipBoundsInLayout() {
        RectF clipBounds = clipLayer.getClipBoundInfo();
        clipBounds.offset(-getOffsetX(), -getOffsetY());
        return clipBounds;
    }

    /**
     * Maps the layout's bounds through its transform, intersects the frame with them, then
     * converts the overlap back into untransformed content coordinates. RectF.intersect leaves cb
     * unchanged when there is no overlap. Only 0, 90, 180 and 270 after the modulo are handled;
     * any other angle returns an all-zero rectangle.
     */
    public final RectF getVisibleCropRect() {

        int drawHeight = scaleLayout.getHeight();
        int drawWidth = scaleLayout.getWidth();

        // 裁剪框在缩放层坐标系中的位置
        RectF cb = getClipBoundsInLayout();

        // tempRect is shared scratch storage and is overwritten on every call.
        RectF temp = tempRect;

        temp.set(0, 0, drawWidth , drawHeight );

        // 经缩放层的变换矩阵映射
        scaleLayout.getMatrix().mapRect(temp);
        // 和裁剪框取交集
        cb.intersect(temp);

        float rotation = scaleLayout.getRotation();
        RectF scaleCb = new RectF();
        rotation = rotation % 360;
        // Example at 0 degrees: drawWidth 1000 and temp spanning x 100 to 600 give a factor of 2,
        // so a frame edge at x 200 maps to content x 200.
        if (rotation == 0) {
            float dleft = (cb.left - temp.left) * drawWidth / temp.width();
            float dtop = (cb.top - temp.top) * drawHeight / temp.height();
            float dright = (cb.right - temp.left) * drawWidth / temp.width();
            float dbottom = (cb.bottom - temp.top) * drawHeight / temp.height();

            scaleCb.set(dleft, dtop, dright, dbottom);
        } else if (rotation == 90) {
            float dleft = (temp.right - cb.right) * drawHeight / temp.width();
            float dtop = (cb.top - temp.top) * drawWidth / temp.height();
            float dright = (temp.right - cb.left) * drawHeight / temp.width();
            float dbottom = (cb.bottom - temp.top) * drawWidth / temp.height();

            scaleCb.set(dtop, dleft, dbottom, dright);
        } else if (rotation == 180) {
            float dleft = (temp.bottom - cb.bottom) * drawHeight / temp.height();
            float dtop = (temp.right - cb.right) * drawWidth / temp.width();
            float dright = (temp.right - cb.left) * drawWidth / temp.width();
            float dbottom = (temp.bottom - cb.top) * drawHeight / temp.height();

            scaleCb.set(dtop, dleft, dright, dbottom);
        } else if (rotation == 270) {
            float dleft = (cb.left - temp.left) * drawHeight / temp.width();
            float dtop = (temp.bottom - cb.bottom) * drawWidth / temp.height();
            float dright = (cb.right - temp.left) * drawHeight / temp.width();
            float dbottom = (temp.bottom - cb.top) * drawWidth / temp.height();

            scaleCb.set(dtop, dleft, dbottom, dright);
        }

        return scaleCb;
    }

    private void refitClip(){
        fitClipToScale(false);
    }

    public RectF tempRect = new RectF();

    /**
     * Zooms so the frame fills the parent along one side: the smaller ratio wins, the frame is
     * centred in the scale layout at that size, and the content scale is multiplied by the same
     * ratio. Example: parent and layout 1080x1600 with a 540x540 frame give ratios 2 and about
     * 2.96, so the frame becomes 0..1080 by 260..1340 and the scale doubles. The flag also
     * animates the frame; the content animation runs either way.
     */
    public final void fitClipToScale(boolean recyleScaleBitmap) {
        RectF rect = getClipBoundsInLayout();

        float parentWidth = scaleLayoutParent.getWidth();
        float parentHeight = scaleLayoutParent.getHeight();

        float widthRatio = parentWidth / rect.width();
        float heightRatio = parentHeight / rect.height();
        float scale;
        float newClipLeft, newClipTop, newClipRight, newClipBottom;

        RectF newRect = new RectF();
        // These hold the scale layout's width and height, which centre the new frame.
        float parentLeft = scaleLayout.getWidth();
        float parentTop = scaleLayout.getHeight();
        scale = scaleLayout.getScaleX();

        /**横向缩放到贴边*/
        if(widthRatio <= heightRatio) {
            newClipLeft = (parentLeft - parentWidth ) / 2;
            newClipRight = (parentLeft + parentWidth) / 2;
            newClipTop = (parentTop - rect.height() * widthRatio) / 2;
            newClipBottom = (parentTop + rect.height() * widthRatio) / 2;

            scale = scale * widthRatio;
        }else{
            /** 竖向贴边*/
            newClipLeft = (parentLeft - rect.width() * heightRatio) / 2;
            newClipRight = (parentLeft + rect.width() * heightRatio) / 2;
            newClipTop = (parentTop - parentHeight) /2;
            newClipBottom = (parentTop + parentHeight) /2;

            scale = scale * heightRatio;
        }

        // Read before any animation starts, so it describes the region under the current
        // transform.
        RectF currentInfo = getVisibleCropRect();

        newRect.set(newClipLeft, newClipTop, newClipRight, newClipBottom);

        if(recyleScaleBitmap) {
            // 裁剪框以动画方式移动到新位置
            RectF target = new RectF(newRect);
            // The target is built in layout coordinates and shifted into the clip layer's, where
            // the frame edges live.
            target.offset(getOffsetX(), getOffsetY());
            float left = target.left;
            float top = target.top;
            float right = target.right;
            float bottom = target.bottom;
            Ref.FloatRef startLeft = new Ref.FloatRef();
            startLeft.element = clipLayer.clipLeft;
            Ref.FloatRef startTop = new Ref.FloatRef();
            startTop.element = clipLayer.clipTop;
            Ref.FloatRef startRight = new Ref.FloatRef();
            startRight.element = clipLayer.clipRight;
            Ref.FloatRef startBottom = new Ref.FloatRef();
            startBottom.element = clipLayer.clipBottom;
            clipLayer.animating = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, 100);
            animator.addUpdateListener(new ClipAnimatorListener(clipLayer, left, startLeft, top, startTop, right, startRight, bottom, startBottom));
            animator.addListener(new ClipAnimationListener(clipLayer, left, top, right, bottom));
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300L);
            animator.start();
        }

        scaleLayout.animateScale(scale, rect, newRect, currentInfo, 300, null);

    }

}
