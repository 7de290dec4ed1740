/*
 * Handles a share-popup choice by delivering scanned files to another app or into the public save
 * folders. Every sharing channel first lets PdfExporter.zipGroupsAndShare prepare the files from
 * groups, targets and outputDir, then in its callback hands them to the chosen app or a system
 * chooser and dismisses the loading dialog. SAVE instead copies every file of groups into a folder
 * picked by file type. File types are told apart by enum ordinal, so reordering FileType2 changes
 * which branch runs.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 分享或导出扫描文件
public class ShareHandler implements SharePopup.OnShareListener {
    /**
     * Used only by the sharing channels, as the output folder for zipGroupsAndShare.
     */
    public final String outputDir;
    public final Context context;// 上下文
    public final List<List<String>> groups;
    public final List<String> targets;

    public ShareHandler(Context context, List<List<String>> groups, List<String> targets, String outputDir) {
        this.context = context;
        this.groups = groups;
        this.targets = targets;
        this.outputDir = outputDir;
    }

    @Override
    public void onShare(SharePopup.FileType2 fileType, SharePopup.ShareChannel shareChannel) {
        // One dialog per call; each branch that shows it also dismisses it on every exit, early
        // returns included.
        final LoadingDialog dialog = new LoadingDialog(context);
        final int typeIndex = fileType.ordinal();
        switch (shareChannel) {
            case WECHAT:
                dialog.show(context.getString(R.string.cls_processing));
                PdfExporter.zipGroupsAndShare(groups, targets, outputDir, new PdfExporter.FileShareCallback() {
                    @Override
                    public void onFilesReady(List<File> files, boolean isZip) {
                        // If the target app is missing only the toast is shown; the dialog is
                        // still dismissed below.
                        if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                            ToastUtils2.showLongToast("请先安装微信客户端");
                        } else {
                            for (File item : files) {
                                // Only image files are recompressed, in place, with the limit
                                // 20000000L; null entries and other files pass unchanged.
                                if (item == null || !AppUtils2.isImageFile(item.getAbsolutePath())) {
                                    continue;
                                }
                                PdfExporter.compressImageFile(20000000L, item.getAbsolutePath(), item.getAbsolutePath());
                            }
                            // Several files on API levels below 30 are shared from copies in the
                            // external cache through shareFilesCompat; one file, or API 30 and up,
                            // shares the originals.
                            if (files.size() > 1 && Build.VERSION.SDK_INT < 30) {// >1并且android版本<11
                                if (context.getExternalCacheDir() == null) {
                                    dialog.dismiss();
                                    return;
                                }
                                String destinationDirectory = context.getExternalCacheDir().getAbsolutePath() + "/scanner/share/cache/";
                                File tempDir = new File(destinationDirectory);
                                // The old cache is removed first because mkdirs returns false when
                                // the folder already exists, which would abort the share.
                                AppUtils2.deleteTree(tempDir);// 删除现有的缓存目录
                                if (!tempDir.mkdirs()) {
                                    dialog.dismiss();
                                    return;
                                }
                                for (int i = 0; i < files.size(); i++) {
                                    File f = files.get(i);
                                    File dest = new File(destinationDirectory, f.getName());
                                    AppUtils2.copyFile(f.getAbsolutePath(), dest.getAbsolutePath());// 复制文件到缓存
                                    // The list entry is replaced so the share uses the cache copy.
                                    files.set(i, dest);// 替换原始文件列表中的文件路径
                                }
                                AppUtils.shareFilesCompat(context, files, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            } else {// <=1或者android版本大于等于11
                                AppUtils.shareFiles(context, files, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            }

                        }
                        dialog.dismiss();
                    }
                });
                break;
            case MOBILE_OFFICE:
                dialog.show(context.getString(R.string.cls_processing));
                PdfExporter.zipGroupsAndShare(groups, targets, outputDir, new PdfExporter.FileShareCallback() {
                    @Override
                    public void onFilesReady(List<File> files, boolean isZip) {
                        // Without this package installed only a toast is shown; no other app is
                        // tried.
                        if (AppUtils.isAppInstalled(context, "com.cmri.ercs.yqx")) {
                            AppUtils.shareFiles(context, files, "com.cmri.ercs.yqx", null);
                        } else {
                            ToastUtils2.showLongToast("请先安装移动办公客户端");
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case QQ:
                dialog.show(context.getString(R.string.cls_processing));
                PdfExporter.zipGroupsAndShare(groups, targets, outputDir, new PdfExporter.FileShareCallback() {
                    @Override
                    public void onFilesReady(List<File> files, boolean isZip) {
                        // Three packages are tried in order and the first installed one receives
                        // the files.
                        if (AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                            AppUtils.shareFiles(context, files, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        } else if (AppUtils.isAppInstalled(context, "com.tencent.tim")) {
                            AppUtils.shareFiles(context, files, "com.tencent.tim", null);
                        } else if (AppUtils.isAppInstalled(context, "com.tencent.qqlite")) {
                            AppUtils.shareFiles(context, files, "com.tencent.qqlite", null);
                        } else {
                            ToastUtils2.showLongToast("请先安装QQ客户端");
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case MORE:
                // Ordinals 2 and 3 take the image path below, which can send several files; all
                // other types send one file.
                if (typeIndex != 2 && typeIndex != 3) {
                    dialog.show(context.getString(R.string.cls_processing));
                    PdfExporter.zipGroupsAndShare(groups, targets, outputDir, new PdfExporter.FileShareCallback() {
                        @Override
                        public void onFilesReady(List<File> files, boolean isZip) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            final String type = isZip ? "*/*" : "application/" + files.get(0).getName().substring(files.get(0).getName().lastIndexOf(".") + 1);
                            intent.setType(type);
                            intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(context, files.get(0)));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The chooser lets the user pick any app that accepts the send intent.
                            context.startActivity(Intent.createChooser(intent, "文件分享"));
                            dialog.dismiss();
                        }
                    });
                } else {
                    dialog.show(context.getString(R.string.cls_processing));
                    PdfExporter.zipGroupsAndShare(groups, targets, outputDir, new PdfExporter.FileShareCallback() {
                        @Override
                        public void onFilesReady(List<File> files, boolean isZip) {
                            final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            // A zip is a single file, so the multiple-send action is swapped for a
                            // single send.
                            if (isZip) {
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("*/*");
                                Uri uri = AppUtils.getFileUri(context, files.get(0));
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                if (context.getExternalCacheDir() == null) {
                                    dialog.dismiss();
                                    return;
                                }
                                String destinationDirectory = context.getExternalCacheDir().getAbsolutePath() + "/scanner/share/cache/";// 应用缓存目录
                                File tempDir = new File(destinationDirectory);
                                // The cache folder is rebuilt even when no copy will be needed,
                                // and a failure here cancels the share.
                                AppUtils2.deleteTree(tempDir);// 删除现有的缓存目录
                                if (!tempDir.mkdirs()) {
                                    dialog.dismiss();
                                    return;
                                }
                                intent.setType("image/*");
                                ArrayList<Uri> uris = new ArrayList<>();
                                for (File f : files) {
                                    final Uri uri;
                                    // Same API rule as above: with several files below API 30 each
                                    // is copied to the cache and its URI comes from
                                    // getFileUriCompat.
                                    if (files.size() > 1 && Build.VERSION.SDK_INT < 30) {
                                        File dest = new File(destinationDirectory, f.getName());
                                        AppUtils2.copyFile(f.getAbsolutePath(), dest.getAbsolutePath());// 复制文件到缓存
                                        uri = AppUtils.getFileUriCompat(context, dest);
                                    } else {
                                        uri = AppUtils.getFileUri(context, f);
                                    }
                                    uris.add(uri);
                                }
                                // A single image goes with ACTION_SEND and one stream; more go as
                                // a parcelable list under EXTRA_STREAM.
                                if (uris.size() == 1) {
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                                } else {
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                }
                            }
                            // Receivers need this flag to read the content URIs.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(intent, "文件分享"));
                            dialog.dismiss();
                        }
                    });
                }

                break;
            case SAVE:
                List<String> exportFiles = new ArrayList<>();
                List<String> newExportFiles = new ArrayList<>();
                String outfileDir = null;
                // Ordinals 0 and 1 save to the PDF folder, 2, 3 and 7 to the image folder, 5 and 6
                // to the document folder; any other type leaves outfileDir null and SAVE does
                // nothing.
                if (typeIndex == 0 || typeIndex == 1) {
                    outfileDir = AppConfig.pdfSaveDir;
                } else if (typeIndex == 2 || typeIndex == 3) {
                    outfileDir = AppConfig.imageSaveDir;
                } else if (typeIndex == 5) {
                    outfileDir = AppConfig.documentSaveDir;
                } else if (typeIndex == 6) {
                    outfileDir = AppConfig.documentSaveDir;
                } else if (typeIndex == 7) {
                    outfileDir = AppConfig.imageSaveDir;
                }
                if (outfileDir != null) {
                    // All groups are flattened into one list; targets and outputDir play no part
                    // in saving.
                    for (List<String> group : groups) {
                        for (String item : group) {
                            exportFiles.add(item);
                        }
                    }
                    dialog.show(context.getString(R.string.cls_processing));
                    for (String file : exportFiles) {
                        // copyToUniqueFile returns the new file, whose path is collected for the
                        // toast and the media scan.
                        File newFilePath = PdfExporter.copyToUniqueFile(file, outfileDir);
                        newExportFiles.add(newFilePath.getAbsolutePath());
                    }
                    dialog.dismiss();
                    // The toast appears whenever groups held at least one file.
                    if (newExportFiles.size() > 0) {
                        ToastUtils2.showBottomToast(String.format("成功导出！\n 文件保存在: %s", outfileDir));
                    }
                    // The media scanner is told about the new paths so they appear in gallery and
                    // file apps.
                    MediaScannerConnection.scanFile(context, newExportFiles.toArray(new String[0]), null, null);
                }
                break;
        }

    }
}
