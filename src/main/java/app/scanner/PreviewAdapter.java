/*
 * RecyclerView adapter that shows one document page per row, either as its enhanced image or in an
 * embedded PDF viewer. Binding picks one of three states per holder: a failure layout when OCR
 * failed or the PDF is missing, failed or not normal; the enhanced image alone while no PDF path
 * exists; or a PdfPreviewView created for the file. The holder remembers its item, PDF entity and
 * viewer, so rebinding the same PDF keeps the live viewer. showPageIndicator flashes a fading
 * current/total label, and the attached PreviewRecyclerView serves as each viewer's status
 * listener.
 */
package app.scanner;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PreviewAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Assigned directly by callers; while it is null the adapter reports no rows.
     */
    public List<PreviewItem> items;
    /**
     * Set in onAttachedToRecyclerView and handed to each new holder, so holders rely on the
     * adapter having been attached first.
     */
    public PreviewRecyclerView recyclerView;

    public PreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast throws ClassCastException if the adapter is attached to any other RecyclerView
        // type.
        this.recyclerView = (PreviewRecyclerView) recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.cls_item_docx, parent, false);
        return new PreviewViewHolder(view, recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreviewViewHolder viewHolder = (PreviewViewHolder) holder;
        final PreviewItem item = items.get(position);
        // A holder reused for a different item clears its cover image so the old picture does not
        // linger.
        if (viewHolder.item != item) {
            viewHolder.coverImage.setImageBitmap(null);
            viewHolder.item = item;
        }
        // A new PDF entity recycles the old viewer; the early return further down only keeps a
        // viewer that is not recycled.
        if (viewHolder.item.pdf != viewHolder.pdfFile) {
            viewHolder.pdfFile = viewHolder.item.pdf;
            if (viewHolder.pdfView != null) {
                viewHolder.pdfView.recycle();
            }
        }
        final ScanImage page = viewHolder.item.page;
        // The enhanced image loads only if its path is non-empty and the file exists, otherwise a
        // default drawable is shown; the file length is the second argument to the rounded-corner
        // transformation.
        if (!TextUtils.isEmpty(page.getEnhancePath()) && new File(page.getEnhancePath()).exists()) {
            File file = new File(page.getEnhancePath());
            Glide
                    .with(viewHolder.enhanceImage)
                    .load(file)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, file.length())))
                    .into(new DrawableImageTarget(viewHolder));

        } else {
            Glide
                    .with(viewHolder.enhanceImage)
                    .load(R.drawable.cls_ic_single_page_default)
                    .into(viewHolder.enhanceImage);
        }
        // Because && binds tighter than ||, this reads ocrFailed or (pdfFile non-null and failed);
        // either case beats every other state.
        if (item.ocrFailed || viewHolder.pdfFile != null && viewHolder.pdfFile.isPdfFail()) {
            viewHolder.enhanceImage.setVisibility(View.GONE);
            viewHolder.ocrFailLayout.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.coverImage.setVisibility(View.GONE);
            return;
        }
        // The failure layout's error text is ignored here; a null entity or an empty path both
        // count as no PDF yet.
        if (viewHolder.pdfFile == null || TextUtils.isEmpty(viewHolder.pdfFile.getPdfLocalPath())) {
            // 还没有PDF时只显示增强图
            viewHolder.enhanceImage.setVisibility(View.VISIBLE);
            viewHolder.ocrFailLayout.setVisibility(View.GONE);
            viewHolder.coverImage.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.GONE);
            return;
        }

        File file = new File(viewHolder.pdfFile.getPdfLocalPath());
        // A recorded path whose file is gone or is not a regular file, or whose entity is not
        // normal, also shows the failure layout.
        if (!file.exists() || !file.isFile() ||
                !viewHolder.pdfFile.isNormal()) {
            viewHolder.enhanceImage.setVisibility(View.GONE);
            viewHolder.ocrFailLayout.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.coverImage.setVisibility(View.GONE);
            return;
        }
        // A live viewer for the same PDF is kept as it is, so a rebind does not reload the
        // document.
        if (viewHolder.pdfView != null && !viewHolder.pdfView.isRecycled()) {
            return;
        }
        viewHolder.ocrFailLayout.setVisibility(View.GONE);
        viewHolder.enhanceImage.setVisibility(View.GONE);
        viewHolder.contentLayout.setVisibility(View.VISIBLE);
        // The container is emptied so that only the one viewer added below sits inside it.
        viewHolder.contentLayout.removeAllViews();

        // The container's own layout params object is set to fill both directions and is then
        // reused for the viewer.
        ViewGroup.LayoutParams layoutParams = viewHolder.contentLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        viewHolder.pdfView = new PdfPreviewView(viewHolder.itemView.getContext(), null);
        viewHolder.pdfView.setLayoutParams(layoutParams);

        viewHolder.contentLayout.addView(viewHolder.pdfView);
        viewHolder.pdfView.setOnStatusChangeListener(viewHolder.recyclerView);

        // Opens at the page saved on the entity, with vertical swiping, double-tap zoom,
        // antialiasing and 10 spacing between pages; page changes go to PdfPageChangeListener.
        viewHolder.pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(viewHolder.pdfFile.getCurrentPage())
                .onPageChange(new PdfPageChangeListener(viewHolder))
                .enableAnnotationRendering(false)
                .password(null)
                .enableAntialiasing(true)
                .spacing(10)
                .load();
        viewHolder.pdfView.setDetachedListener(new DelegatingCallback(viewHolder));
        // new Handler() binds to the calling thread's looper, so PdfLoadingHider runs 300 ms later
        // on the thread that bound the row.
        new Handler().postDelayed(new PdfLoadingHider(viewHolder), 300);
    }

    @Override
    public int getItemCount() {
        // Zero rows while items is null.
        return items == null ? 0 : items.size();
    }

    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverImage;
        public final ImageView enhanceImage;
        public final ConstraintLayout ocrFailLayout;
        public final FrameLayout contentLayout;
        public PdfPreviewView pdfView;
        public PreviewItem item;
        public ExcelRecordEntity pdfFile;
        public PreviewRecyclerView recyclerView;
        public TextView pageText;
        /**
         * Created on the first page change and reused for every later one.
         */
        public AlphaAnimation fadeAnimation;

        public PreviewViewHolder(View itemView, PreviewRecyclerView recyclerView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_image);
            enhanceImage = itemView.findViewById(R.id.enhance_image);
            ocrFailLayout = itemView.findViewById(R.id.ocr_fail);
            contentLayout = itemView.findViewById(R.id.content_layout);
            this.recyclerView = recyclerView;
            pageText = itemView.findViewById(R.id.tv_page_text);
            ((TextView) ocrFailLayout.findViewById(R.id.fail_text)).setText(R.string.cls_ocr_excel_empty);
        }

        /**
         * Shows a current/total label and restarts a fade that waits 2000 ms and then runs 400 ms,
         * after which HideOnAnimationEnd takes over; does nothing while the holder has no viewer.
         * Example: page 3 of 12 shows 3/12.
         */
        public static void showPageIndicator(PreviewViewHolder viewHolder, int currentPage, int total) {
            if (viewHolder.pdfView != null) {
                // Clearing the running animation first makes each page change restart the
                // two-second wait.
                viewHolder.pageText.clearAnimation();
                viewHolder.pageText.setText(currentPage + "/" + total);
                viewHolder.pageText.setVisibility(View.VISIBLE);

                if (viewHolder.fadeAnimation == null) {
                    viewHolder.fadeAnimation = new AlphaAnimation(1f, 0f);
                    viewHolder.fadeAnimation.setDuration(400);
                    viewHolder.fadeAnimation.setStartOffset(2000);
                    viewHolder.fadeAnimation.setAnimationListener(new HideOnAnimationEnd(viewHolder));
                }
                viewHolder.pageText.startAnimation(viewHolder.fadeAnimation);
            }
        }


    }

    /**
     * One row: the page image, its PDF entity (which may be null), and whether OCR failed for it.
     */
    public static class PreviewItem {
        public ScanImage page;
        public ExcelRecordEntity pdf;
        public boolean ocrFailed;
    }
}
