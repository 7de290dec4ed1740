/*
 * PDFView subclass for a preview list that hands its state to its list item when it leaves the
 * window. On detach, if a detached listener is set, it renders the item view into a bitmap and
 * shows that bitmap in the item's cover image. It then recycles the item's PDFView and clears the
 * holder's reference, before the normal detach runs. Each zoom change passes isZooming() to the
 * status listener as its movable flag.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * PDF预览View
 */
public class PdfPreviewView extends PDFView {

    /**
     * 视图分离的监听器
     */
    public DetachedListener detachedListener;
    /**
     * 状态变更的监听器
     */
    public StatusChangeListener statusChangeListener;

    public PdfPreviewView(Context context, AttributeSet set) {
        super(context, null);
    }

    public void setDetachedListener(DetachedListener listener) {
        detachedListener = listener;
    }

    public void setOnStatusChangeListener(StatusChangeListener listener) {
        statusChangeListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        getClass().getName();
        String message = "onDetachedFromWindow:" + this;
        // The detached listener must be a DelegatingCallback; its target holder supplies the item
        // view, the cover image and the PDFView.
        if (detachedListener != null) {
            PreviewAdapter.PreviewViewHolder holder = ((DelegatingCallback) detachedListener).target;
            StringBuilder builder = new StringBuilder().append("stopShowDocx:");
            ExcelRecordEntity fileRecord = holder.pdfFile;
            builder.append(fileRecord == null ? "null" : fileRecord.getPdfLocalPath()).toString();
            // 用当前条目的截图替换PDF视图
            View itemView = holder.itemView;
            Bitmap bitmap;
            try {
                // RGB_565 uses two bytes per pixel and has no alpha channel. createBitmap throws
                // for a zero width or height, for example before the item is laid out, and the
                // cover then gets a null bitmap.
                bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                itemView.layout(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // The background, or plain white when there is none, is painted before the view
                // itself, since the RGB_565 bitmap cannot be transparent.
                Drawable background = itemView.getBackground();
                if (background != null) {
                    background.draw(canvas);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                itemView.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            holder.coverImage.setImageBitmap(bitmap);
            holder.coverImage.setVisibility(View.VISIBLE);
            PDFView pdfView = holder.pdfView;
            if (pdfView != null) {
                // After recycling, the holder's reference is cleared, so a later detach finds it
                // null and skips this step.
                pdfView.recycle();
                holder.pdfView = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void zoomTo(float newZoom) {
        // The flag is updated only after the superclass has applied the zoom, so isZooming()
        // reflects the new zoom. The status listener must be a PreviewRecyclerView, or the cast
        // throws.
        super.zoomTo(newZoom);
        getClass().getName();
        String message = "zoomTo:" + newZoom;
        if (statusChangeListener != null) {
            boolean zooming = isZooming();
            ((PreviewRecyclerView) statusChangeListener).movable = zooming;
        }
    }

    /**
     * 视图割离的监听器
     */
    public interface DetachedListener {
    }

    /**
     * 状态的监听器
     */
    public interface StatusChangeListener {
    }
}
