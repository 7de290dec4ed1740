/*
 * Shows an image with a movable crop rectangle and cuts the selected region out of the full-size
 * bitmap. setImageBitmap stores the source, and onSizeChanged scales it to fit the view, centres
 * it in imageRect and places cropRect, either covering the whole image or restored from
 * cropBounds. onTouchEvent chooses a drag mode on touch down, then moves an edge, a corner or the
 * whole rectangle on move, keeping it inside imageRect. After every event it writes the selection
 * back to cropBounds in source pixels. onDraw dims the image outside cropRect and draws the border
 * and corner handles, while getCropBitmap and getViewCropBounds map cropRect back to source-bitmap
 * pixels.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.scanner.FileUtils;

/**
 * 自定义控件，裁剪显示
 */
public class MyCropImageView extends AppCompatImageView {

    /**
     * What the current gesture changes: one edge (SLIDE_*), one corner (SCALE_*), the whole rect
     * (DRAG), or nothing. It is chosen on ACTION_DOWN and reset to NONE on ACTION_UP.
     */
    public enum DragMode {
        NONE,
        SLIDE_LEFT,
        SLIDE_RIGHT,
        SLIDE_TOP,
        SLIDE_BOTTOM,
        SCALE_LEFT_TOP,
        SCALE_LEFT_BOTTOM,
        SCALE_RIGHT_TOP,
        SCALE_RIGHT_BOTTOM,
        DRAG
    }

    /**
     * sourceBitmap is the full-resolution image passed to setImageBitmap. scaledBitmap is the copy
     * that onSizeChanged fits to the view, and it is the one drawn. Their width ratio is the
     * view-to-source factor used when cropping.
     */
    public Bitmap sourceBitmap, scaledBitmap;
    public Paint strokePaint, fillPaint;

    public final PorterDuffXfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    public final PorterDuffXfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    public final PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Converted from dp once per instance. cornerStrokeWidth also sets the margin that
     * onSizeChanged reserves around the image.
     */
    public final int cornerLength = FileUtils.dpToPxRounded(44.0F);
    public final int cornerStrokeWidth = FileUtils.dpToPxRounded(4.0F);
    public final int borderWidth = FileUtils.dpToPxRounded(1.0F);
    public final int cornerColor = Color.parseColor("#007FFF");
    public final int maskColor = Color.parseColor("#99000000");

    public final Rect imageRect = new Rect();    //rect记录img边界，用于赋值
    /**
     * Kept in view pixels and, by onTouchEvent, inside imageRect.
     */
    public final Rect cropRect = new Rect();    //CropRect记录Crop边界,用于判断位置用。

    /**
     * Source-pixel coordinates as strings, in the order written by getViewCropBounds.
     * onSizeChanged parses each with Integer.parseInt, so every element must be an integer string;
     * null or any length but 4 makes it fall back to the full image.
     */
    public String[] cropBounds;    // [left  right  top  bottom]
    /**
     * Touch point minus cropRect's top-left at the start of a DRAG, so the rect moves with the
     * finger instead of jumping its corner to it.
     */
    public float dragOffsetX, dragOffsetY;
    public DragMode dragMode = DragMode.NONE;

    public MyCropImageView(Context context) {
        super(context);
        init();
    }

    public MyCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // A software layer makes the view render into its own bitmap, so the DST_OUT and DST_OVER
        // steps in onDraw compose against this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(cornerStrokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(cornerColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeWidth(borderWidth);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns null until both bitmaps exist, which takes setImageBitmap plus a sized view.
     * Otherwise it converts cropRect to source pixels, clamps the start at 0 and the size to what
     * fits in the source, and returns that region of sourceBitmap.
     */
    public Bitmap getCropBitmap() {
        if (sourceBitmap == null || scaledBitmap == null) return null;

        // View pixels map to source pixels by source size / scaled size on each axis. A 4000px
        // source shown 1000px wide gives 4, so a crop 50px right of imageRect.left starts at x 200.
        final float scaleSize = 1.0f * sourceBitmap.getWidth() / scaledBitmap.getWidth();
        final float scaleSizeY = 1.0f * sourceBitmap.getHeight() / scaledBitmap.getHeight();

        int cropStartX = (int) Math.floor((cropRect.left - imageRect.left) * scaleSize);
        int cropStartY = (int) Math.floor((cropRect.top - imageRect.top) * scaleSizeY);
        int cropWidth = (int) Math.floor((cropRect.right - cropRect.left) * scaleSize);
        int cropHeight = (int) Math.floor((cropRect.bottom - cropRect.top) * scaleSizeY);

        //检测
        if (cropStartX < 0) {
            cropStartX = 0;
        }

        // Keeps start plus size within the source so createBitmap gets a region that lies inside
        // it.
        if (cropWidth > sourceBitmap.getWidth() - cropStartX) {
            cropWidth = sourceBitmap.getWidth() - cropStartX;          //裁剪宽度不超过图片宽度
        }

        if (cropStartY < 0) {
            cropStartY = 0;
        }

        if (cropHeight > sourceBitmap.getHeight() - cropStartY) {
            cropHeight = sourceBitmap.getHeight() - cropStartY;          //裁剪高度不超过图片高度
        }

        return Bitmap.createBitmap(sourceBitmap, cropStartX, cropStartY, cropWidth, cropHeight, null, false);
    }

    /**
     * 记录CropRect位置
     *
     * @return left,right,top,bottom 以逗号分隔
     */
    public String getViewCropBounds() {
        // Null until onSizeChanged has produced scaledBitmap; onTouchEvent then leaves cropBounds
        // untouched.
        if (sourceBitmap == null || scaledBitmap == null)
            return null;

        // One factor, source width over scaled width, converts both axes; onSizeChanged scales
        // both axes by the same rate.
        float scaleSize = 1.0f * sourceBitmap.getWidth() / scaledBitmap.getWidth();

        int startX = Math.max(0, (int) Math.floor((cropRect.left - imageRect.left) * scaleSize));
        // End is start plus the scaled size, capped at the source width. For example, a 250px-wide
        // crop at factor 4 starting at x 200 gives end 1200.
        int endX = Math.min((int) Math.floor((cropRect.right - cropRect.left) * scaleSize) + startX, sourceBitmap.getWidth());
        int startY = Math.max(0, (int) Math.floor((cropRect.top - imageRect.top) * scaleSize));
        int endY = Math.min((int) Math.floor((cropRect.bottom - cropRect.top) * scaleSize) + startY, sourceBitmap.getHeight());

        // The order startX,endX,startY,endY is what onSizeChanged reads back as left, right, top,
        // bottom.
        return startX + "," + endX + "," + startY + "," + endY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        getClass().getName();
        super.onDraw(canvas);

        if (scaledBitmap == null) return;

        // background
        fillPaint.setXfermode(null);
        // The xfermode is cleared just above because fillPaint still holds DST_OVER from the
        // previous draw. The translucent mask then covers the whole image area.
        fillPaint.setColor(maskColor);
        canvas.drawRect(imageRect, fillPaint);

        // image + cropRect
        fillPaint.setColor(Color.WHITE);
        // DST_OUT with an opaque colour erases the mask inside cropRect, leaving that area
        // transparent.
        fillPaint.setXfermode(dstOutMode);
        canvas.drawRect(cropRect, fillPaint);
        // DST_OVER paints the bitmap only beneath what is already there. Under the mask it shows
        // dimmed, and in the erased crop hole it shows at full strength.
        fillPaint.setXfermode(dstOverMode);
        canvas.drawBitmap(scaledBitmap, imageRect.left, imageRect.top, fillPaint);

        // crop border
        strokePaint.setXfermode(srcOverMode);

        // SRC_OVER lets the border and handles paint normally over the image. The thin border goes
        // first, then the stroke widens for the handles.
        strokePaint.setStrokeWidth(borderWidth);
        canvas.drawRect(cropRect, strokePaint);

        // top line
        strokePaint.setStrokeWidth(cornerStrokeWidth);
        // Each corner gets two cornerLength lines drawn from the corner point inward along its two
        // edges.
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + cornerLength, cropRect.top, strokePaint);
        // left line
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + cornerLength, strokePaint);

        // top line
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right - cornerLength, cropRect.top, strokePaint);
        // right line
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.top + cornerLength, strokePaint);

        // bottom line
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + cornerLength, cropRect.bottom, strokePaint);
        // left line
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left, cropRect.bottom - cornerLength, strokePaint);

        // bottom line
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - cornerLength, cropRect.bottom, strokePaint);
        // right line
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right, cropRect.bottom - cornerLength, strokePaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        getClass().getName();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getClass().getName();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        getClass().getName();
        super.onSizeChanged(w, h, oldw, oldh);

        //Bitmap在此处缩放,onDraw只负责绘制

        if (sourceBitmap == null) return;

        // Subtracting one stroke width per axis leaves half a stroke on each side, so corner
        // handles drawn on the image edge stay inside the view.
        float availableWidth = w - cornerStrokeWidth;
        float availableHeight = h - cornerStrokeWidth;

        float finalRate;
        float newWidth, newHeight;

        // Fits by the limiting axis and keeps the aspect ratio. Take a 4000x3000 source in a
        // 1000x1000 view with a 12px stroke: 4000/3000 exceeds 988/988, so the width fills,
        // finalRate is 0.247 and the scaled size is 988x741.
        if ((float) sourceBitmap.getWidth() / sourceBitmap.getHeight() > availableWidth / availableHeight) { // 宽度撑满，高度按比例缩放
            finalRate = 1.0f * availableWidth / sourceBitmap.getWidth();
            newWidth = availableWidth;
            newHeight = sourceBitmap.getHeight() * finalRate;
        } else {                                              // 高度撑满，宽度按比例缩放
            finalRate = 1.0f * availableHeight / sourceBitmap.getHeight();
            newHeight = availableHeight;
            newWidth = sourceBitmap.getWidth() * finalRate;
        }

        getClass().getName();

        String msg = "finalRate:" + finalRate;

        // The matrix scales the whole source by finalRate. imageRect then centres that size in the
        // view; in the example above, left is (1000-988)/2 = 6, top is (1000-741)/2 truncated to
        // 129, and bottom is 870.
        Matrix matrix = new Matrix();
        matrix.postScale(finalRate, finalRate);        //重点是通过原图和新宽高一比例缩放

        //记录包裹的文档区域
        imageRect.left = (int) ((w - newWidth) / (float) 2);
        imageRect.right = (int) (newWidth + imageRect.left);
        imageRect.top = (int) ((h - newHeight) / (float) 2);
        imageRect.bottom = (int) (imageRect.top + newHeight);

        // Restores a saved crop by mapping its source-pixel values through finalRate plus the
        // image offset. The selection keeps its place on the image after a size change or a new
        // bitmap.
        if (cropBounds != null && cropBounds.length == 4) {
            // 重新绘画前保留上一次记录的裁切区域
            // [0]Left [1]Right [2]Top [3]Bottom
            cropRect.left = (int) (imageRect.left + Integer.parseInt(cropBounds[0]) * finalRate);
            cropRect.right = (int) (imageRect.left + Integer.parseInt(cropBounds[1]) * finalRate);
            cropRect.top = (int) (imageRect.top + Integer.parseInt(cropBounds[2]) * finalRate);
            cropRect.bottom = (int) (imageRect.top + Integer.parseInt(cropBounds[3]) * finalRate);
        } else {
            // 初始化为裁切区域直接填充满框架
            cropRect.left = imageRect.left;
            cropRect.right = imageRect.right;
            cropRect.top = imageRect.top;
            cropRect.bottom = imageRect.bottom;
        }

        // scaledBitmap is created only in this method, so the previous copy is recycled before
        // being replaced.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        // Built from the whole source, so scaledBitmap has the fitted size. Its ratio to
        // sourceBitmap is the factor the crop methods apply.
        scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned for every event, so this view keeps receiving the MOVE and UP events of
        // a gesture that starts on it.
        float eventX = event.getX();
        float eventY = event.getY();
        int eventAction = event.getAction();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                //确定当前操作类型
                float leftDistance = Math.abs(eventX - cropRect.left);
                float rightDistance = Math.abs(eventX - cropRect.right);
                float topDistance = Math.abs(eventY - cropRect.top);
                float bottomDistance = Math.abs(eventY - cropRect.bottom);
                int accuracy = 40;  //点击精度（即距离的绝对值〜此范围内判定为操作区域）

                // Corners are tested before edges, so a touch within 40px of two edges resizes
                // that corner. The 40px here and the 200px minimum below are view pixels, not dp.
                // A touch outside every zone and outside the rect leaves dragMode as it was.
                if (leftDistance <= accuracy && topDistance <= accuracy) {   //左上角
                    dragMode = DragMode.SCALE_LEFT_TOP;
                } else if (rightDistance <= accuracy && topDistance <= accuracy) {   //右上角
                    dragMode = DragMode.SCALE_RIGHT_TOP;
                } else if (leftDistance <= accuracy && bottomDistance <= accuracy) {   //左下角
                    dragMode = DragMode.SCALE_LEFT_BOTTOM;
                } else if (rightDistance <= accuracy && bottomDistance <= accuracy) {   //右下角
                    dragMode = DragMode.SCALE_RIGHT_BOTTOM;
                } else if (leftDistance <= accuracy) {   //左边界
                    dragMode = DragMode.SLIDE_LEFT;
                } else if (rightDistance <= accuracy) {   //右边界
                    dragMode = DragMode.SLIDE_RIGHT;
                } else if (topDistance <= accuracy) {   //上边界
                    dragMode = DragMode.SLIDE_TOP;
                } else if (bottomDistance <= accuracy) {   //下边界
                    dragMode = DragMode.SLIDE_BOTTOM;
                } else if (cropRect.left < eventX && eventX < cropRect.right && cropRect.top < eventY && eventY < cropRect.bottom) {   //总裁切框中间
                    dragMode = DragMode.DRAG;

                    // 记录拖动偏移
                    dragOffsetX = eventX - cropRect.left;
                    dragOffsetY = eventY - cropRect.top;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Each MOVE changes only the edges named by dragMode. NONE matches no case, so
                // moves without a grabbed zone change nothing.
                switch (dragMode) {
                    case DRAG:
                        // The rect keeps its size while dragged, and each axis is clamped so it
                        // stops flush against imageRect. With imageRect.left 6 and dragOffsetX 30,
                        // any eventX below 36 pins left at 6.
                        int width = cropRect.right - cropRect.left;
                        int height = cropRect.bottom - cropRect.top;

                        if (eventX < imageRect.left + dragOffsetX) {
                            cropRect.left = imageRect.left;
                            cropRect.right = cropRect.left + width;
                        } else if (eventX > imageRect.right - (width - dragOffsetX)) {
                            cropRect.right = imageRect.right;
                            cropRect.left = cropRect.right - width;
                        } else {
                            cropRect.left = (int) (eventX - dragOffsetX);
                            cropRect.right = cropRect.left + width;
                        }

                        if (eventY < imageRect.top + dragOffsetY) {
                            cropRect.top = imageRect.top;
                            cropRect.bottom = cropRect.top + height;
                        } else if (eventY > imageRect.bottom - (height - dragOffsetY)) {
                            cropRect.bottom = imageRect.bottom;
                            cropRect.top = cropRect.bottom - height;
                        } else {
                            cropRect.top = (int) (eventY - dragOffsetY);
                            cropRect.bottom = cropRect.top + height;
                        }
                        invalidate();
                        break;

                    case SCALE_LEFT_TOP:
                        // An edge moves only while the crop stays at least 200px across. A finger
                        // pulled past that limit leaves the edge where it was, rather than
                        // snapping it to 200px. Past the image, the edge is clamped to imageRect.
                        if (cropRect.right - eventX >= 200) {    //判断最小宽度
                            if (eventX < imageRect.left) {          //判断边界
                                cropRect.left = imageRect.left;
                            } else {
                                cropRect.left = (int) eventX;
                            }
                        }

                        if (cropRect.bottom - eventY >= 200) {   //判断最小高度
                            if (eventY < imageRect.top) {           //判断边界
                                cropRect.top = imageRect.top;
                            } else {
                                cropRect.top = (int) eventY;
                            }
                        }
                        invalidate();
                        break;

                    case SCALE_LEFT_BOTTOM:
                        if (cropRect.right - eventX >= 200) {    //判断最小宽度
                            if (eventX < imageRect.left) {          //判断边界
                                cropRect.left = imageRect.left;
                            } else {
                                cropRect.left = (int) eventX;
                            }
                        }

                        if (eventY - cropRect.top >= 200) {      //判断最小高度
                            if (eventY > imageRect.bottom) {        //判断边界
                                cropRect.bottom = imageRect.bottom;
                            } else {
                                cropRect.bottom = (int) eventY;
                            }
                        }
                        invalidate();
                        break;

                    case SCALE_RIGHT_TOP:
                        if (eventX - cropRect.left >= 200) {     //判断最小宽度
                            if (eventX > imageRect.right) {         //判断边界
                                cropRect.right = imageRect.right;
                            } else {
                                cropRect.right = (int) eventX;
                            }
                        }

                        if (cropRect.bottom - eventY >= 200) {   //判断最小高度
                            if (eventY < imageRect.top) {           //判断边界
                                cropRect.top = imageRect.top;
                            } else {
                                cropRect.top = (int) eventY;
                            }
                        }
                        invalidate();
                        break;

                    case SCALE_RIGHT_BOTTOM:
                        if (eventX - cropRect.left >= 200) {     //判断最小宽度
                            if (eventX > imageRect.right) {         //判断边界
                                cropRect.right = imageRect.right;
                            } else {
                                cropRect.right = (int) eventX;
                            }
                        }

                        if (eventY - cropRect.top >= 200) {      //判断最小高度
                            if (eventY > imageRect.bottom) {        //判断边界
                                cropRect.bottom = imageRect.bottom;
                            } else {
                                cropRect.bottom = (int) eventY;
                            }
                        }
                        invalidate();
                        break;

                    // The edge cases invalidate only when the edge actually moved, unlike the
                    // corner cases.
                    case SLIDE_LEFT:
                        if (cropRect.right - eventX >= 200) {    //判断最小宽度
                            if (eventX < imageRect.left) {          //判断边界
                                cropRect.left = imageRect.left;
                            } else {
                                cropRect.left = (int) eventX;
                            }
                            invalidate();
                        }
                        break;

                    case SLIDE_RIGHT:
                        if (eventX - cropRect.left >= 200) {     //判断最小宽度
                            if (eventX > imageRect.right) {         //判断边界
                                cropRect.right = imageRect.right;
                            } else {
                                cropRect.right = (int) eventX;
                            }
                            invalidate();
                        }
                        break;

                    case SLIDE_TOP:
                        if (cropRect.bottom - eventY >= 200) {   //判断最小高度
                            if (eventY < imageRect.top) {           //判断边界
                                cropRect.top = imageRect.top;
                            } else {
                                cropRect.top = (int) eventY;
                            }
                            invalidate();
                        }
                        break;

                    case SLIDE_BOTTOM:
                        if (eventY - cropRect.top >= 200) {      //判断最小高度
                            if (eventY > imageRect.bottom) {        //判断边界
                                cropRect.bottom = imageRect.bottom;
                            } else {
                                cropRect.bottom = (int) eventY;
                            }
                            invalidate();
                        }
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Clearing the mode means the next gesture must start on a zone again.
                dragMode = DragMode.NONE;
                break;
        }

        // 记录裁切框位置
        String locationString = getViewCropBounds();

        // Runs after every event, including DOWN and UP. It stores cropRect in source pixels so
        // onSizeChanged can restore the same selection.
        if (locationString != null) {
            cropBounds = locationString.split(",");
        }

        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Scaling and rects come from onSizeChanged, which is run again here once the view has
        // a size.
        sourceBitmap = bitmap;
        // cropBounds is not cleared here, so a crop recorded for the previous bitmap is reapplied,
        // in source pixels, to the new one.
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
    }
}
