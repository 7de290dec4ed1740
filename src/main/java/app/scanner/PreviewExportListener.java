/*
 * Handles the export choice from the share dialog on the scanner preview screen. onExportSelected
 * stores the size mode, drops add-button entries from the activity's photos and starts one of five
 * export paths. The asynchronous paths report back through a private callback, which dismisses the
 * loading dialog and either opens a share dialog for the produced files or shows an error toast.
 * Before storing a new share dialog, each path dismisses any exportDialog still open, so only one
 * is referenced.
 */
package app.scanner;

import android.app.Dialog;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class PreviewExportListener implements ShareExportDialog.ExportListener {
    public final ScannerPreviewActivity activity;

    public PreviewExportListener(ScannerPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback for the password path; an empty result only shows the error toast.
     */
    private void onPdfPagesReady(SharePopup.FileType2 type, List<String> result) {
        activity.loadingDialog.dismiss();
        if (result.size() > 0) {
            Dialog dialog = activity.exportDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.exportDialog = PdfExporter.showShareDialog(activity.context,
                    activity.task.getName(),
                    type,
                    result,
                    false);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
        }
    }

    @Override
    public void onExportSelected(final SharePopup.FileType2 type, final int sizeMode) {
        // Stored in PdfExporter before any export starts, so the work started below sees the
        // chosen size.
        PdfExporter.setSizeMode(sizeMode);
        final ArrayList<ScanImage> list = ScanRecordHelper.filterNonAddButton(activity.photos);
        // 按导出类型的序号分发
        switch (type.ordinal()) {
            // Case 0 exports the task to a PDF in the cache; the loading dialog is shown first
            // because onPdfPagesExported delivers the result later.
            case 0:
                activity.loadingDialog.show(activity.getString(R.string.cls_export_pdf_loading));
                PdfExporter.exportTaskToCache(
                        activity.task,
                        activity.task.getName(),
                        list, s -> onPdfPagesExported(type, s));
                break;
            // Case 1 passes an empty password and hands over the loading dialog instead of showing
            // it here.
            case 1:
                PdfExporter.exportPdfWithPassword(
                        activity,
                        activity.loadingDialog,
                        activity.task,
                        activity.task.getName(),
                        list, "", s -> onPdfPagesReady(type, s)
                );
                break;
            // Case 2 shares the enhanced images directly, skipping null or empty enhance paths,
            // and scales them synchronously without a loading dialog.
            case 2:
                ArrayList<String> files = new ArrayList<>();
                for (ScanImage image : list) {
                    if (image.getEnhancePath() != null && !image.getEnhancePath().equals("")) {
                        files.add(image.getEnhancePath());
                    }
                }
                Dialog dialog = activity.exportDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.exportDialog = PdfExporter.showShareDialog(activity.context,
                        activity.task.getName(),
                        type,
                        PdfExporter.scaleImages(files, sizeMode, false),
                        false);
                break;
            // Case 3 renders pages with no page drawer; onLongImagePagesReady then scales them
            // with the long-image flag set.
            case 3:
                activity.loadingDialog.show(activity.getString(R.string.cls_export_long_image_loading));
                PdfExporter.exportTaskPages(
                        activity.task,
                        list, null,
                        s -> onLongImagePagesReady(type, sizeMode, s));
                break;
            // Case 4 releases the previous crop dialog before replacing it; ordinals above 4 match
            // no case and do nothing.
            case 4:
                if (activity.cropDialog != null) {
                    activity.cropDialog.release();
                }
                activity.cropDialog = PdfExporter.showExportDialogForPages(
                        activity.context,
                        activity.task.getName(),
                        activity.task.getTask_id(),
                        list
                );
                break;
        }
    }

    /**
     * Like the PDF callbacks, but scales the rendered pages with the flag true before sharing.
     */
    private void onLongImagePagesReady(SharePopup.FileType2 type, int sizeMode, List<String> result) {
        activity.loadingDialog.dismiss();
        if (result.size() > 0) {
            Dialog dialog = activity.exportDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.exportDialog = PdfExporter.showShareDialog(activity.context,
                    activity.task.getName(),
                    type,
                    PdfExporter.scaleImages(result, sizeMode, true),
                    false);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_long_image_error));
        }
    }

    /**
     * Callback for case 0; same flow as onPdfPagesReady.
     */
    private void onPdfPagesExported(SharePopup.FileType2 type, List<String> result) {
        activity.loadingDialog.dismiss();
        if (result.size() > 0) {
            Dialog dialog = activity.exportDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.exportDialog = PdfExporter.showShareDialog(activity.context,
                    activity.task.getName(),
                    type,
                    result,
                    false);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
        }
    }
}
