/*
 * Handles the format picked in the share/export dialog for one or more scan records.
 * onExportSelected applies the page layout, derives a base name, then branches on the format's
 * ordinal. One branch goes through PdfEncryptDialog, one exports each record to the cache and
 * collects the paths, and one builds scaled image lists for sharing. The two private dialog
 * helpers finish asynchronous exports on the activity: each dismisses the loading dialog and
 * replaces any open share dialog, or shows an error toast when there is no output.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExportChooser implements ShareExportDialog.ExportListener {

    /**
     * Supplies the loading dialog, the current share dialog slot and the context.
     */
    public final ScannerMultiChooseActivity activity;
    public final List items;
    /**
     * Images chosen on screen; they are read only when a single non-identity record is exported as
     * images.
     */
    public final List selectedItems;

    /**
     * Called by the result callback; an empty path list means the export produced nothing, so only
     * the error toast is shown.
     */
    private void showResultDialog(String outputName, SharePopup.FileType2 fileType, boolean isCombined, List<String> outputPaths) {
        activity.loadingDialog.dismiss();
        if (outputPaths.size() > 0) {
            if (activity.shareDialog != null) {
                activity.shareDialog.dismiss();
            }
            activity.shareDialog = PdfExporter.showShareDialog(activity.context, outputName, fileType, outputPaths, isCombined);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
        }
    }

    @Override
    public void onExportSelected(SharePopup.FileType2 fileType, int pageLayout) {
        // The layout is set on PdfExporter before any branch runs, and the image branch also
        // passes it to scaleImages directly.
        PdfExporter.setSizeMode(pageLayout);
        String baseName = "示例应用_" + AppUtils2.formatTime(System.currentTimeMillis(), "yyyyMMdd_HHmm");
        boolean isCombined = true;
        // One record keeps its own name and is not combined; several records share a name made of
        // a fixed prefix and the current time in the form yyyyMMdd_HHmm.
        if (items.size() == 1) {
            baseName = ((ScanFileRecord) items.get(0)).getName();
            isCombined = false;
        }
        // Fixed copies captured by the result callbacks
        String outputName = baseName;
        boolean combined = isCombined;
        PdfExporter.ResultCallback cleanItem;
        switch (fileType.ordinal()) {
            case 1:
                cleanItem = (outputPaths) -> showResultDialog(outputName, fileType, combined, outputPaths);
                String password = "";
                // With an empty password, the encrypt dialog is shown and PdfExportCallback runs
                // the export with the loading dialog; otherwise the tasks are exported directly
                // with that password.
                if (TextUtils.isEmpty(password)) {
                    new PdfEncryptDialog(activity, new PdfExportCallback(activity.loadingDialog, activity, items, cleanItem)).show();
                } else {
                    activity.loadingDialog.show(activity.getString(R.string.cls_export_pdf_loading));
                    PdfExporter.exportTasks(items, password, cleanItem);
                }
                break;
            case 0:
                activity.loadingDialog.show(activity.getString(R.string.cls_export_pdf_loading));
                cleanItem = (outputPaths) -> showExportDialog(outputName, fileType, combined, outputPaths);
                Set<String> taskIds = new HashSet<>();
                List<String> wordPaths = new ArrayList<>();

                // Task ids are gathered in a separate pass before any export starts, so each
                // callback receives the complete set together with the shared wordPaths list.
                for (ScanFileRecord item : (List<ScanFileRecord>) items) {
                    taskIds.add(item.getTask_id());
                }
                for (ScanFileRecord item : (List<ScanFileRecord>) items) {
                    // Ordinary records export their stored images; identity records export a
                    // single image.
                    if (!item.isIdentityType()) {
                        List imageFiles = DataManager2.getBitmapsForScanner(item);
                        String filename = item.getName();
                        PdfExporter.ResultCallback callback = new MultiUploadCallback(wordPaths, taskIds, item, cleanItem);
                        PdfExporter.exportTaskToCache(item, filename, imageFiles, callback);
                    } else {
                        List idImages = new ArrayList<>();
                        // Without a local id or image URL, the image is looked up by task id and
                        // skipped if absent; otherwise a new ScanImage points at the image URL.
                        if (TextUtils.isEmpty(item.getLocal_id()) && TextUtils.isEmpty(item.getImageUrl())) {
                            ScanImage bitmap = DataManager2.getTypeSevenBitmapByTaskId(item.getTask_id());
                            if (bitmap != null) {
                                idImages.add(bitmap);
                            }
                        } else {
                            ScanImage urlImage = new ScanImage();
                            urlImage.setEnhancePath(item.getImageUrl());
                            idImages.add(urlImage);
                        }
                        String filename = item.getName();
                        PdfExporter.ResultCallback callback = new TaskResultCollector(wordPaths, taskIds, item, cleanItem);
                        PdfExporter.exportTaskToCache(item, filename, idImages, callback);
                    }
                }
                break;
            case 2:
                if (activity.shareDialog != null) {
                    activity.shareDialog.dismiss();
                }
                // A single record shares its images directly as one combined image set.
                if (items.size() == 1) {
                    List<ScanImage> selItems;
                    ScanFileRecord item = (ScanFileRecord) items.get(0);
                    ArrayList<String> paths = new ArrayList<>();
                    String path = "";
                    if (!item.isIdentityType()) {
                        // Only selected images whose enhanced file exists are shared.
                        selItems = selectedItems;
                        for (ScanImage appBitmap : selItems) {
                            if (appBitmap.isEnhancePathExist()) {
                                path = appBitmap.getEnhancePath();
                                paths.add(path);
                            }
                        }
                    } else {
                        selItems = new ArrayList<>();
                        if (TextUtils.isEmpty(item.getLocal_id()) && TextUtils.isEmpty(item.getImageUrl())) {
                            ScanImage bitmap = DataManager2.getTypeSevenBitmapByTaskId(item.getTask_id());
                            if (bitmap != null) {
                                path = bitmap.getEnhancePath();
                                paths.add(path);
                            }
                        } else {
                            path = item.getImageUrl();
                            paths.add(path);
                        }
                    }
                    if (activity.shareDialog != null) {
                        activity.shareDialog.dismiss();
                    }
                    activity.shareDialog = PdfExporter.showShareDialog(activity.context, baseName, SharePopup.FileType2.MULTI_IMAGE, PdfExporter.scaleImages(paths, pageLayout, false), true);
                } else {
                    // For several records, folderNames and imagePaths are filled in the same
                    // order, so index i of each list belongs to the same record.
                    List<String> folderNames = new ArrayList<>();
                    List<List<String>> imagePaths = new ArrayList<>();
                    List<ScanImage> imageFiles;
                    String path;
                    for (ScanFileRecord item : (List<ScanFileRecord>) items) {
                        path = "";
                        String filename = item.getName();
                        folderNames.add(filename);
                        List<String> singleImagePaths = new ArrayList<>();
                        imageFiles = DataManager2.getBitmapsForScanner(item);
                        ArrayList<String> paths = new ArrayList<>();
                        if (!item.isIdentityType()) {
                            for (ScanImage bitmap : imageFiles) {
                                if (bitmap.isEnhancePathExist()) {
                                    path = bitmap.getEnhancePath();
                                    paths.add(path);
                                }
                            }
                        } else if (!TextUtils.isEmpty(item.getImageUrl())) {
                            // Here an identity record contributes only its image URL, and nothing
                            // when the URL is empty; unlike the single-record case, there is no
                            // lookup by task id.
                            paths.add(item.getImageUrl());
                        }
                        singleImagePaths.addAll(PdfExporter.scaleImages(paths, pageLayout, false));
                        imagePaths.add(singleImagePaths);
                    }
                    // The popup is stored in activity.shareDialog so that later exports can
                    // dismiss it.
                    SharePopup shareDialog = new SharePopup(activity.context, fileType, new ShareHandler(activity.context, imagePaths, folderNames, baseName));
                    shareDialog.show();
                    activity.shareDialog = shareDialog;
                }
        }
    }

    /**
     * Performs the same finishing steps as showResultDialog, and is used by the cache export
     * branch.
     */
    private void showExportDialog(String outputName, SharePopup.FileType2 fileType, boolean isCombined, List<String> outputPaths) {
        activity.loadingDialog.dismiss();
        if (outputPaths.size() > 0) {
            if (activity.shareDialog != null) {
                activity.shareDialog.dismiss();
            }
            activity.shareDialog = PdfExporter.showShareDialog(activity.context, outputName, fileType, outputPaths, isCombined);
        } else {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_pdf_error));
        }
    }

    public ExportChooser(ScannerMultiChooseActivity activity, List items, List selectedItems) {
        this.activity = activity;
        this.items = items;
        this.selectedItems = selectedItems;
    }
}
