/*
 * Handles the export choice from the share dialog for the watermark activity. It sets the
 * PdfExporter size mode, then branches on the file type's ordinal to export a PDF, an encrypted
 * PDF, separate images or a long image, or to open an export dialog. Each branch reads the
 * activity's shared state (scannerItem, resultPhotos, pagePaths, hasWaterMark, pageRenderer) and
 * hands results to callbacks built on that activity, which also owns the loading dialog. With a
 * watermark, pages come from the renderer or are drawn through drawWatermark; without one, plain
 * page images are used after ScanRecordHelper.filterNonAddButton.
 */
package app.scanner;

import android.graphics.Canvas;
import android.graphics.Rect;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudWaterMarkActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 文档导出操作回调
 *
 */
public class ExportActionListener implements ShareExportDialog.ExportListener {

    public final CloudWaterMarkActivity activity;

    public ExportActionListener(CloudWaterMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExportSelected(SharePopup.FileType2 fileType, int sizeMode) {
        // Set first, before the branch, so the mode is in place for whichever export runs.
        PdfExporter.setSizeMode(sizeMode);
        // Branches on enum position, so reordering the FileType2 constants changes which export
        // runs; an ordinal above 4 does nothing.
        switch (fileType.ordinal()) {
            case 0: {
                // 导出PDF
                activity.loadingDialog.show(activity.getString(R.string.cls_export_pdf_loading));
                // A fresh callback for each export, with cancelled cleared before the work starts.
                CloudWaterMarkActivity.PdfResultCallback result = activity.new PdfResultCallback();
                result.cancelled = false;
                // With a watermark, the whole resultPhotos list and the page renderer go to the
                // file export; without one, only the filtered images go to the cache export.
                if (activity.hasWaterMark) {
                    PdfExporter.exportTaskToFile(
                            activity.scannerItem,
                            activity.resultPhotos,
                            activity.scannerItem.getName(),
                            activity.pageRenderer,
                            result
                    );
                } else {
                    PdfExporter.exportTaskToCache(activity.scannerItem, activity.scannerItem.getName(),
                            ScanRecordHelper.filterNonAddButton(activity.resultPhotos), result);
                }
                break;
            }
            case 1: {
                // 导出加密PDF
                PdfEncryptDialog encryptDialog = new PdfEncryptDialog(activity, new PdfEncryptDialog.PasswordListener() {
                    @Override
                    public void onPasswordSet(final String password) {
                        activity.loadingDialog.show(activity.getString(R.string.cls_export_pdf_loading));
                        CloudWaterMarkActivity.PdfResultCallback pdfResult = activity.new PdfResultCallback();
                        pdfResult.cancelled = false;
                        if (activity.hasWaterMark) {
                            final ScanFileRecord record = activity.scannerItem;
                            final ArrayList<ScanImage> images = activity.resultPhotos;
                            String pdfName = record.getName();
                            PdfExporter.PageSource pageSource = activity.pageRenderer;
                            // The image digest is computed before the export and handed to
                            // EncryptedPdfCallback with the record and password.
                            String imagesInfo = AppUtils2.getImagesMd5(images);
                            String exportDir = PdfExporter.getTaskDirectory(record.getLocal_id(), record.getTask_id());
                            File file = new File(exportDir, pdfName + ".pdf");
                            // If the task directory is missing and cannot be created, the callback
                            // gets an empty list instead of a file.
                            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                                pdfResult.onResult(new ArrayList<>());
                            } else {
                                // 文件已存在时依次追加序号
                                int index = 1;
                                // Example: with report.pdf and report_01.pdf present, the loop
                                // tries report_01.pdf, then report_02.pdf, and stops there; from
                                // index 10 the zero padding is dropped, as in report_10.pdf.
                                while (file.exists()) {
                                    if (index < 10) {
                                        file = new File(exportDir, pdfName + "_0" + index + ".pdf");
                                    } else {
                                        file = new File(exportDir, pdfName + "_" + index + ".pdf");
                                    }
                                    index++;
                                }
                                PdfExporter.exportPdfAsync(file, pageSource, password,
                                        new EncryptedPdfCallback(record, imagesInfo, password, pdfResult));
                            }
                        } else {
                            PdfExporter.exportEncryptedPdf(activity.scannerItem, activity.scannerItem.getName(),
                                    ScanRecordHelper.filterNonAddButton(activity.resultPhotos), password, pdfResult);
                        }
                    }
                });
                encryptDialog.show();
                break;
            }
            case 2: {
                // 导出图片
                if (activity.exportDialog != null) activity.exportDialog.dismiss();
                if (activity.hasWaterMark) {
                    CloudWaterMarkActivity.LongImageResultCallback result = activity.new LongImageResultCallback();
                    result.errorMessage = activity.getString(R.string.cls_export_create_error);
                    result.withWatermark = false;
                    activity.loadingDialog.show(activity.getString(R.string.cls_export_create_loading));
                    final ScanFileRecord record = activity.scannerItem;
                    List<String> paths = activity.pagePaths;
                    PdfExporter.PageDrawer drawer = new PdfExporter.PageDrawer() {
                        @Override
                        public void drawPage(Canvas canvas, Rect size, int pageIndex) {
                            //添加水印部分都是统一处理
                            activity.drawWatermark(canvas, size);
                        }
                    };
                    ImageToJpegConverter converter = new ImageToJpegConverter(paths, drawer);
                    // Runs the converter on an io thread with this record's water cache directory
                    // as input, and delivers its output to ListCallback on the main thread.
                    Observable.just(new File(AppConfig.cacheDir + record.getLocal_id() + "/water"))
                            .map(converter)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ListCallback(result));
                } else {
                    // Without a watermark, the page files are scaled for the chosen size mode and
                    // shared directly, with no loading dialog.
                    List<String> imagePaths = PdfExporter.scaleImages(activity.pagePaths, sizeMode, false);
                    activity.exportDialog = PdfExporter.showShareDialog(
                            activity.context,
                            activity.scannerItem.getName(),
                            fileType,
                            imagePaths,
                            false);
                }
                break;
            }
            case 3: {
                //导出为长图
                CloudWaterMarkActivity.LongImageResultCallback result = activity.new LongImageResultCallback();
                result.errorMessage = activity.getString(R.string.cls_export_long_image_error);
                result.withWatermark = true;
                ArrayList<ScanImage> images = ScanRecordHelper.filterNonAddButton(activity.resultPhotos);
                activity.loadingDialog.show(activity.getString(R.string.cls_export_long_image_loading));
                // With a watermark, a drawer paints it onto each page; without one, null is passed
                // and no extra drawing is requested.
                if (activity.hasWaterMark) {
                    PdfExporter.exportTaskPages(activity.scannerItem, images, new PdfExporter.PageDrawer() {
                        @Override
                        public void drawPage(Canvas canvas, Rect size, int pageIndex) {
                            //添加水印部分都是统一处理
                            activity.drawWatermark(canvas, size);
                        }
                    }, result);
                } else {
                    PdfExporter.exportTaskPages(activity.scannerItem, images, null, result);
                }
                break;
            }
            case 4: {
                // 打开导出对话框
                if (activity.exportTask != null) activity.exportTask.release();
                // The renderer is passed only when a watermark applies; otherwise the dialog gets
                // the filtered plain pages alone.
                PdfExporter.PageSource pageSource = activity.hasWaterMark ? activity.pageRenderer : null;
                ArrayList<ScanImage> pages = ScanRecordHelper.filterNonAddButton(activity.resultPhotos);
                String fileName = activity.scannerItem.getName();
                String taskId = activity.scannerItem.getTask_id();
                activity.exportTask = PdfExporter.showExportDialog(activity.context, fileName, taskId, pages, pageSource, null);
                break;
            }
        }
    }
}
