/*
 * Turns an export choice on the card preview into a share. onExportSelected wraps the task's image
 * in a one-item list, sets the PDF size mode and hands the work to PdfExporter; share then opens
 * the share dialog with the result. PDF, encrypted PDF and the image formats all end in share,
 * while mail goes through PdfExporter's own dialog. The activity's loadingDialog and
 * progressDialog are shared state that this class reads and replaces.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exports the card sheet (the A4 image that holds the card's sides) of the card preview in the
 * chosen format: PDF, encrypted PDF, images or mail.
 */
public class ShareExportListener implements ShareExportDialog.ExportListener {
    public final IdentityPreviewActivity activity;

    public ShareExportListener(IdentityPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExportSelected(SharePopup.FileType2 type, int mode) {
        ScanFileRecord task = activity.task;
        ScanImage sheet = new ScanImage();
        sheet.setEnhancePath(task.getImageUrl());
        sheet.setTaskId(task.getTask_id());
        List<ScanImage> images = new ArrayList<>(Collections.singletonList(sheet));
        // Set before the switch, so the chosen size mode holds for the PDF exports too; the image
        // branch also receives mode directly.
        PdfExporter.setSizeMode(mode);
        switch (type) {
            case PDF:
                activity.loadingDialog.show(activity.getString(R.string.cls_export_pdf_loading));
                PdfExporter.exportTaskToCache(task, task.getName(), images, result -> share(type, result));
                break;
            case PDF_ENCRYPT:
                PdfExporter.exportPdfWithPassword(activity, activity.loadingDialog, task, task.getName(), images, "", result -> share(type, result));
                break;
            case EMAIL:
                PdfExporter.showExportDialogSimple(activity.context, task.getName(), task.getTask_id(), task.getImageUrl());
                break;
            default:
                share(type, PdfExporter.scaleImages(Collections.singletonList(task.getImageUrl()), mode, false));
                break;
        }
    }

    /**
     * Dismisses the loading dialog first, even when the result is empty, and an empty list only
     * shows the error toast. An earlier share dialog is dismissed before the new one takes its
     * place in progressDialog.
     */
    private void share(SharePopup.FileType2 type, List result) {
        activity.loadingDialog.dismiss();
        if (result.isEmpty()) {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
            return;
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = PdfExporter.showShareDialog(activity.context, activity.task.getName(), type, result, false);
    }
}
