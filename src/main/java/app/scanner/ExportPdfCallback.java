/*
 * Handles the export choice made for the page currently shown in a SinglePreviewFragment.
 * onExportSelected wraps that single page in a list, sets the size mode, and dispatches on the
 * file type's ordinal. The choices are a cached PDF export, a password export, sharing scaled
 * images, or a page export dialog. The two export paths report back asynchronously through
 * callbacks. These dismiss the fragment's progress presenter and then either replace the
 * fragment's share dialog or show an error toast.
 */
package app.scanner;

import android.support.v4.app.FragmentActivity;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出回调类
 *
 * 实现ShareExportDialog.ExportListener接口，
 * 对当前预览的单页处理导出操作
 */
public class ExportPdfCallback implements ShareExportDialog.ExportListener {

    /**
     * The fragment whose photoList, position, task, context and dialog fields are read and
     * replaced here.
     */
    public final SinglePreviewFragment host;

    public ExportPdfCallback(SinglePreviewFragment previewFragment) {
        this.host = previewFragment;
    }

    /**
     * 导出完成后显示分享对话框，没有文件时提示错误
     *
     * @param fileType 文件类型
     * @param exportedFiles 导出的文件列表
     */
    private void exportPdf(SharePopup.FileType2 fileType, List<String> exportedFiles) {
        ((BaseFragment2) host).presenter.dismiss();
        // An empty result list means nothing was produced, so the error toast is shown instead of
        // a share dialog, and the old loadingDialog is left as it is.
        if (exportedFiles.size() > 0) {
            // The previous dialog is dismissed before the field is overwritten, so it is not left
            // on screen without a reference.
            if (host.loadingDialog != null) {
                host.loadingDialog.dismiss();
            }
            host.loadingDialog = PdfExporter.showShareDialog(host.context, host.task.getName(), fileType, exportedFiles, false);
        } else {
            ToastUtils2.showBottomToast(host.getString(R.string.cls_export_pdf_error));
        }
    }

    /**
     * 处理导出选择的回调方法
     *
     * 按导出类型的序号分别处理当前页的导出
     *
     * @param fileType 导出文件类型
     * @param sizeMode 尺寸模式
     */
    @Override
    public void onExportSelected(SharePopup.FileType2 fileType, int sizeMode) {
        ArrayList<ScanImage> selectedImages = new ArrayList<>();
        // Only the page at the fragment's current position is exported, so every branch works on a
        // one-element list.
        selectedImages.add(host.photoList.get(host.position));
        // Set before dispatch so that the exporter applies this size mode to the export started
        // below.
        PdfExporter.setSizeMode(sizeMode);
        switch (fileType.ordinal()) {
            case 0:
                ((BaseFragment2) host).presenter.show(host.getString(R.string.cls_export_pdf_loading));
                // The output is named after the task with a "_part" suffix, the same name that
                // exportPdfParts gives the share dialog.
                PdfExporter.exportTaskToCache(this.host.task, this.host.task.getName() + "_part", selectedImages,
                        t -> exportPdfParts(fileType, t));
                break;
            case 1:
                FragmentActivity activity = host.getActivity();
                LoadingDialog progressDialog = ((BaseFragment2) host).presenter;
                ScanFileRecord scanTask = this.host.task;
                // The progress presenter is handed to the exporter instead of being shown here;
                // exportPdf dismisses it later.
                PdfExporter.exportPdfWithPassword(activity, progressDialog, scanTask, scanTask.getName(), selectedImages, "",
                        t -> exportPdf(fileType, t));
                break;
            case 2:
                // Only images with a non-empty enhanced path are shared, so pages without one are
                // skipped and the list can end up empty.
                ArrayList<String> filePaths = new ArrayList<>();
                for (ScanImage image : selectedImages) {
                    if (image.getEnhancePath() != null && !image.getEnhancePath().equals("")) {
                        filePaths.add(image.getEnhancePath());
                    }
                }
                if (this.host.loadingDialog != null) {
                    this.host.loadingDialog.dismiss();
                }
                // Images are rescaled for sizeMode inline and then shown; this path uses no
                // progress presenter.
                this.host.loadingDialog = PdfExporter.showShareDialog(this.host.context, this.host.task.getName(), fileType,
                        PdfExporter.scaleImages(filePaths, sizeMode, false), false);
                break;
            // Ordinal 3 and any other value fall through to default and do nothing.
            case 4:
                // The earlier preview dialog is released before it is replaced.
                if (host.previewDialog != null) {
                    host.previewDialog.release();
                }
                host.previewDialog = PdfExporter.showExportDialogForPages(
                        this.host.context, this.host.task.getName() + "_part", this.host.task.getTask_id(), selectedImages);
                break;
            default:
                break;
        }
    }

    /**
     * 分段导出完成后显示分享对话框，没有文件时提示错误
     *
     * @param fileType 文件类型
     * @param exportedFiles 导出的文件列表
     */
    private void exportPdfParts(SharePopup.FileType2 fileType, List<String> exportedFiles) {
        ((BaseFragment2) host).presenter.dismiss();
        if (exportedFiles.size() > 0) {
            if (host.loadingDialog != null) {
                host.loadingDialog.dismiss();
            }
            host.loadingDialog = PdfExporter.showShareDialog(host.context, host.task.getName() + "_part", fileType, exportedFiles, false);
        } else {
            ToastUtils2.showBottomToast(host.getString(R.string.cls_export_pdf_error));
        }
    }
}
