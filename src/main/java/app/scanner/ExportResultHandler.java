/*
 * Runs the export the user picks in the share dialog of the batch scanner screen. It collects the
 * selected images that have an enhanced path, sets the exporter's size mode, and then branches on
 * the file type's enum position into PDF, password PDF, image share, long image or per-page
 * export. The asynchronous branches return through one of three handlers, which close the loading
 * dialog and either open a share dialog with the result files or show an error toast.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;

import java.util.ArrayList;
import java.util.List;

public class ExportResultHandler implements ShareExportDialog.ExportListener {

    public final ScannerBatActivity activity;

    public ExportResultHandler(ScannerBatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExportSelected(SharePopup.FileType2 type, int mode) {
        ArrayList<ScanImage> images = new ArrayList<>();
        // 获取当前选中
        for (ScanImage image : activity.photos) {
            // Only selected images with a non-null enhanced path are exported, and they keep their
            // order in activity.photos.
            if (image.isSelect() && image.getEnhancePath() != null) {
                images.add(image);
            }
        }
        // Set through a static call before the switch, so the chosen mode applies to whichever
        // branch runs.
        PdfExporter.setSizeMode(mode);
        // the export kind is picked by the position of the type in its enum
        switch (type.ordinal()) {
            case 0:
                activity.loadingDialog.show(activity.getString(R.string.cls_export_pdf_loading));
                PdfExporter.exportTaskToCache(activity.taskRecord, activity.taskRecord.getName(),
                        images, result -> handlePdfResult(type, result));
                break;
            case 2:
                // This branch also drops empty-string paths and shares the images right away,
                // scaled for the mode, with no loading dialog.
                List<String> paths = new ArrayList<>();
                for (ScanImage image : images) {
                    if (image.getEnhancePath() != null && !image.getEnhancePath().equals("")) {
                        paths.add(image.getEnhancePath());
                    }
                }
                // Any share dialog that is already open is dismissed before the field points at
                // the new one.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                activity.progressDialog = PdfExporter.showShareDialog(activity.context,
                        activity.taskRecord.getName(), type, PdfExporter.scaleImages(paths, mode, false), false);
                break;
            case 1:
                // Passes an empty password string and hands over the loading dialog itself instead
                // of showing it here.
                PdfExporter.exportPdfWithPassword(activity, activity.loadingDialog, activity.taskRecord,
                    activity.taskRecord.getName(), images, "", result -> handlePdfList(type, result));
                break;
            case 3:
                activity.loadingDialog.show(activity.getString(R.string.cls_export_long_image_loading));
                PdfExporter.exportTaskPages(activity.taskRecord, images, null,
                        result -> handleLongImageResult(type, mode, result));
                break;
            case 4:
                // Any earlier per-page dialog is released before a new one takes its place.
                if (activity.previewDialog != null) {
                    activity.previewDialog.release();
                }
                activity.previewDialog = PdfExporter.showExportDialogForPages(activity.context,
                    activity.taskRecord.getName(), activity.taskRecord.getTask_id(), images);
                break;
        }

    }

    /**
     * An empty result list means no PDF was produced, so only an error toast is shown.
     */
    private void handlePdfResult(SharePopup.FileType2 type, List result) {
        activity.loadingDialog.dismiss();
        if (result.size() > 0) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = PdfExporter.showShareDialog(activity.context,
                    activity.taskRecord.getName(), type, result, false);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
        }
    }

    /**
     * Unlike the PDF handlers, this one scales the returned long-image paths for the chosen mode,
     * with the flag true, before sharing them.
     */
    private void handleLongImageResult(SharePopup.FileType2 type, int mode, List result) {
        activity.loadingDialog.dismiss();
        if (result.size() > 0) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = PdfExporter.showShareDialog(activity.context,
                activity.taskRecord.getName(), type, PdfExporter.scaleImages(result, mode, true), false);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_long_image_error));
        }
    }

    private void handlePdfList(SharePopup.FileType2 type, List result) {
        activity.loadingDialog.dismiss();
        if (result.size() > 0) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = PdfExporter.showShareDialog(activity.context,
                activity.taskRecord.getName(), type, result, false);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
        }
    }
}
