/*
 * Carries out the option picked in the share/export dialog for one scanned file record. It refuses
 * to export while the record has no image URL. Otherwise it sets the global PdfExporter size mode
 * and wraps the single image as a one-page list. The ordinal of the chosen file type then picks
 * the route: a page export dialog, a PDF written to the cache, a PDF built with an empty password,
 * or a direct share of scaled images. The two asynchronous routes report back through the private
 * callbacks, which close the loading dialog and then open a share dialog or show an error toast.
 */
package app.scanner;

import android.app.Dialog;
import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

import java.util.ArrayList;
import java.util.List;

public class ExportPdfAction implements ShareExportDialog.ExportListener {

    public final ScanFileRecord item;

    public final CloudScannerMainActivity activity;

    /**
     * 导出
     */
    @Override
    public void onExportSelected(SharePopup.FileType2 type, int sizeMode) {
        // With no image URL there is nothing to export. The toast shows the downloading tip when
        // the record has no local id and the syncing tip otherwise.
        if (TextUtils.isEmpty(item.getImageUrl())) {
            ToastUtils2.showBottomToast(activity.getResources().getString(TextUtils.isEmpty(item.getLocal_id()) ?
                    R.string.downloading_tip : R.string.syncing_tip));
            return;
        }

        //设置导出尺寸压缩比
        PdfExporter.setSizeMode(sizeMode);

        List<String> urls = new ArrayList();
        urls.add(item.getImageUrl());

        ScanImage imagePage = new ScanImage();
        imagePage.setEnhancePath(item.getImageUrl());
        List<ScanImage> items = new ArrayList();
        items.add(imagePage);

        // The cases depend on the declaration order of FileType2. Any ordinal other than 0, 1, 2
        // or 4 does nothing.
        switch (type.ordinal()) {
            case 4:
                // The activity keeps one progress dialog, so the old one is released before the
                // new one replaces it.
                if (activity.progressDialog != null) {
                    activity.progressDialog.release();
                }
                activity.progressDialog = PdfExporter
                        .showExportDialogForPages(activity.context, item.getName(), item.getTask_id(), items);
                break;
            case 0:
                activity.loadingDialog.show(activity.getString(R.string.cls_export_pdf_loading));
                // The loading dialog shown just above stays open until showExportDialog dismisses
                // it in the callback.
                PdfExporter.exportTaskToCache(item, item.getName(), items, localTasks -> showExportDialog(item, type, localTasks));
                break;
            case 1:
                // The PDF is built with an empty password. showExportDialogFromList dismisses the
                // activity's loading dialog when the result arrives.
                PdfExporter.exportPdfWithPassword(activity,
                        activity.loadingDialog,
                        item,
                        item.getName(),
                        items,
                        "",
                        localTasks -> showExportDialogFromList(item, type, localTasks));
                break;
            case 2:
                Dialog dialog = activity.exportDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Shares the image URLs scaled by sizeMode without building a PDF. Any open export
                // dialog is dismissed first, so only one remains.
                activity.exportDialog = PdfExporter
                        .showShareDialog(activity.context, item.getName(), type, PdfExporter.scaleImages(urls, sizeMode, false), false);
                break;
        }
    }

    /**
     * Callback for the password route. An empty result list counts as failure and only shows the
     * error toast. Otherwise any open export dialog is replaced by a share dialog for the returned
     * items.
     */
    private void showExportDialogFromList(ScanFileRecord localTask, SharePopup.FileType2 fileType, List localTasks) {
        //移除加载框
        activity.loadingDialog.dismiss();

        if (localTasks.size() > 0) {
            if (activity.exportDialog != null) {
                activity.exportDialog.dismiss();
            }
            activity.exportDialog = PdfExporter
                    .showShareDialog(activity.context, localTask.getName(), fileType, localTasks, false);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
        }

    }

    /**
     * Callback for the cache route, with the same steps as the password callback: dismiss loading,
     * then share the results or show the toast.
     */
    private void showExportDialog(ScanFileRecord localTask, SharePopup.FileType2 fileType, List localTasks) {
        activity.loadingDialog.dismiss();

        if (localTasks.size() > 0) {
            if (activity.exportDialog != null) {
                activity.exportDialog.dismiss();
            }
            activity.exportDialog = PdfExporter.showShareDialog(activity.context, localTask.getName(), fileType, localTasks, false);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
        }

    }

    public ExportPdfAction(CloudScannerMainActivity activity, ScanFileRecord cloudScanFileRecord) {
        this.activity = activity;
        this.item = cloudScanFileRecord;
    }
}
