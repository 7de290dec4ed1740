/*
 * Masks a pixelated copy of an image so it shows only under finger strokes. When the view gets a
 * non-zero size and an image path is set, onSizeChanged decodes the image, scales it to fit the
 * view and builds the pixelated bitmap. Touch moves add Path strokes to the shared strokes list
 * and to the edit activity's operations list. draw paints all strokes into an offscreen layer and
 * then composites the mosaic bitmap over them. Set the image path before layout, because the
 * mosaic is rebuilt only when the size changes.
 */
package cn.evledex.cloudscanner.homepage.edit.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.scanner.Marker2;
import app.scanner.PaintState;

import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;

import java.util.ArrayList;
import java.util.List;

public class MosaicLayer extends View {
    public Paint strokePaint, bitmapPaint;
    public int strokeWidth;
    public List<PaintState> strokes;
    public PaintState currentStroke;

    public Bitmap mosaicBitmap;

    public boolean canTouch = true;
    public String imagePath;

    public Marker2 drawListener;
    /**
     * Fraction of the image width used as the block count: at 0.05 a 1000 px wide image gets 50
     * blocks of 20 px.
     */
    public float mosaicScale = 0.05f;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getClass().getName();
        String msg = "onSizeChanged:" + w + "," + h;
        if (w != 0 && h != 0 && imagePath != null && !"".equals(imagePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            float widthRate = (float)w / bitmap.getWidth();
            float heightRate = (float)h / bitmap.getHeight();
            // Picks the smaller fit ratio so the whole image stays inside the view: a 2000x1000
            // image in a 1000x1000 view is wider (2 > 1), so widthRate 0.5 is used and the image
            // becomes 1000x500.
            float rate = (float) bitmap.getWidth() / bitmap.getHeight() > (float) w / h ? widthRate : heightRate;
            getClass().getName();
            msg = "finalRate:" + rate;
            Matrix matrix = new Matrix();
            matrix.postScale(rate, rate);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            // Build the mosaic version of the scaled image
            double scale = mosaicScale;
            long startTime = System.currentTimeMillis();
            int width = scaledBitmap.getWidth();
            int height = scaledBitmap.getHeight();
            int pixelCount = height * width;
            int[] pixels = new int[pixelCount];
            scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int blockCount = (int) (width * scale);
            int blockSize;
            // Images narrower than 1/mosaicScale pixels (under 20 px at 0.05) give zero blocks, so
            // blockSize becomes the full width and the rectangle branch below is taken.
            if (blockCount == 0) {
                blockSize = width;
            } else {
                blockSize = width / blockCount;
            }
            Bitmap result;
            if (blockSize >= width || blockSize >= height) {
                // Block too large for pixel copying: paint one rectangle per cell instead
                long drawStartTime = System.currentTimeMillis();
                int bitmapWidth = scaledBitmap.getWidth();
                int bitmapHeight = scaledBitmap.getHeight();
                result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                double cellSize;
                if (scale == 0.0) {
                    cellSize = bitmapWidth;
                } else {
                    // cellSize is 20 at the default 0.05. The double row and column counts let the
                    // loops cover a partial last cell, so a width of 30 draws columns 0 and 1.
                    cellSize = 1.0 / scale;
                }
                double columns = bitmapWidth / cellSize;
                double rows = bitmapHeight / cellSize;
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < columns; col++) {
                        int x = (int) (cellSize * (col + 0.5));
                        int y = (int) (cellSize * (row + 0.5));
                        // A cell centre can fall outside a partial last cell; the colour is then
                        // sampled from the image centre.
                        if (x >= bitmapWidth || y >= bitmapHeight) {
                            x = bitmapWidth / 2;
                            y = bitmapHeight / 2;
                        }
                        paint.setColor(scaledBitmap.getPixel(x, y));
                        canvas.drawRect((int) (col * cellSize), (int) (cellSize * row),
                                (int) ((col + 1) * cellSize), (int) ((row + 1) * cellSize), paint);
                    }
                }
                canvas.setBitmap(null);
                msg = "DrawTime:" + (System.currentTimeMillis() - drawStartTime);
            } else {
                // Fill every block with the color of its top-left pixel
                for (int top = 0; top < height; top += blockSize) {
                    for (int left = 0; left < width; left += blockSize) {
                        // Each block's own top-left pixel is never written by an earlier block,
                        // because blocks do not overlap.
                        int sourceIndex = top * width + left;
                        for (int dy = 0; dy < blockSize; dy++) {
                            for (int dx = 0; dx < blockSize; dx++) {
                                int index = (top + dy) * width + (left + dx);
                                // The left + dx check keeps the right-edge blocks from wrapping
                                // into the next row. The index check clips the last row of blocks
                                // at the bottom.
                                if (left + dx < width && index < pixelCount) {
                                    pixels[index] = pixels[sourceIndex];
                                }
                            }
                        }
                    }
                }
                msg = "DrawTime:" + (System.currentTimeMillis() - startTime);
                result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            }
            mosaicBitmap = result;
            // Only the mosaic result is kept; both intermediate bitmaps are freed here.
            bitmap.recycle();
            scaledBitmap.recycle();
        }else {
            // Without a size or an image there is no mosaic, and drawStrokes then draws nothing.
            mosaicBitmap = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getClass().getName();
        String msg = "onTouchEvent:" + event.getX() + "," + event.getY();
        // Returning false on ACTION_DOWN means this view gets no further events for that gesture.
        if(!canTouch) return false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // A stroke starts on the first move rather than on ACTION_DOWN, so a tap with no
                // movement adds no stroke.
                if (currentStroke == null) {
                    currentStroke = new PaintState();
                    currentStroke.strokeWidth = strokeWidth;
                    currentStroke.mode = PaintState.DrawMode.MOSAIC;
                    currentStroke.path = new Path();
                    currentStroke.path.moveTo(event.getX(), event.getY());
                    strokes.add(currentStroke);
                    if (drawListener != null) {
                        // The listener must be an ImageEditActivity, or this cast throws. The same
                        // PaintState object is shared between this view's list and the activity's
                        // operations list.
                        ImageEditActivity activity = (ImageEditActivity) drawListener;
                        activity.operations.add(currentStroke);
                        activity.colorPickLayout.setVisibility(View.GONE);
                        activity.bottomBar.setVisibility(View.GONE);
                    }
                }
                currentStroke.path.lineTo(event.getX(), event.getY());
                invalidate();
                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing currentStroke makes the next move start a new stroke.
                currentStroke = null;
                if (drawListener != null) {
                    ((ImageEditActivity) drawListener).showToolbar();
                }
        }
        return true;
    }

    public void setIsCanTouch(boolean canTouch){
        this.canTouch = canTouch;
    }

    public MosaicLayer(Context context) {
        super(context);
        initPaints();
    }

    public MosaicLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MosaicLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        strokes = new ArrayList<>();

        strokeWidth = 20;
        // The stroke paint keeps Paint's default opaque black. Only its alpha matters, because the
        // strokes act as a mask.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(false);
        // SRC_IN keeps the bitmap only where the layer already has stroke pixels, so the mosaic
        // shows only under the strokes.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //绘制涂鸦路径及马赛克
        drawStrokes(canvas, 1f);
    }

    public void drawStrokes(Canvas canvas, float parentScale) {
        if (mosaicBitmap != null && strokes.size() != 0) {
            // The offscreen layer keeps SRC_IN from combining with whatever the parent view has
            // already drawn on this canvas.
            int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            for (PaintState stroke : strokes) {
                // The width is set for each stroke at draw time, so changing strokeWidth affects
                // only strokes started afterwards.
                strokePaint.setStrokeWidth(stroke.strokeWidth * parentScale);
                Path pathNew = stroke.path;
                if(parentScale != 1f) {
                    // The path is copied before scaling so the stored stroke keeps view
                    // coordinates for later draws at scale 1.
                    pathNew = new Path(stroke.path);
                    Matrix matrix = new Matrix();
                    matrix.setScale(parentScale, parentScale);
                    pathNew.transform(matrix);
                }
                canvas.drawPath(pathNew, strokePaint);
            }
            Matrix matrix = new Matrix();
            // The same factor is applied to the mosaic bitmap, so at a scale of 2 the strokes and
            // the mosaic both double and stay aligned.
            matrix.preScale(parentScale, parentScale);
            canvas.drawBitmap(mosaicBitmap, matrix, bitmapPaint);
            canvas.restoreToCount(count);
        }
    }

    public void setOnDrawListener(Marker2 listener) {
        drawListener = listener;
    }

    /**
     * Any stroke in progress is ended and the toolbar is restored, so a move after a scale change
     * starts a new stroke.
     */
    public void setParentScale(float scale) {
        if (currentStroke != null) {
            currentStroke = null;
            if (drawListener != null) {
                ((ImageEditActivity) drawListener).showToolbar();
            }
        }
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    /**
     * The path is only stored here; it is read on the next onSizeChanged.
     */
    public void setImageUrl(String imagePath) {
        this.imagePath = imagePath;
    }
}
