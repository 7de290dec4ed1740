/*
 * Runs on its own thread to prepare files for sharing. It empties the share folder, then has
 * PdfExporter.processImageFiles export the given files through an ImageExporter built from them
 * and the path resolver. If more than nine paths come back, they are moved into a cache "zip"
 * folder and compressed into one archive on the io scheduler. The file-list dialog is then shown
 * on the main thread with that archive. Otherwise the dialog is shown with the paths as they are.
 */
package app.scanner;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ShareZipThread extends Thread {
    public final List files;
    public final PdfExporter.PathResolver callback;
    public final String zipName;
    public final Context context;
    public final LoadingDialog listener;

    @Override
    public void run() {
        // Clears earlier output so files from a previous share are not picked up again.
        FileUtils.deleteRecursively(StoragePaths.ensureShareDir());
        PdfExporter.processImageFiles(files, StoragePaths.ensureShareDir(), new PdfExporter.ResultCallback() {
            @Override
            public void onResult(List<String> paths) {
                // Ten or more files are shared as one zip; nine or fewer are shared one by one.
                if (paths.size() > 9) {
                    Observable.just("")
                            .map((Function<String, String>) s -> {
                                String imgFileCacheDir = StoragePaths.cacheDir + File.separator + "zip";
                                // The archive name defaults to defaultScanName unless zipName is
                                // non-empty; with zipName "a" the result is a.zip in the share
                                // folder.
                                String prefix = PdfExporter.defaultScanName();
                                if (!TextUtils.isEmpty(zipName)) {
                                    prefix = zipName;
                                }
                                String zipPath = StoragePaths.ensureShareDir() + File.separator + prefix + ".zip";
                                File cacheDir = new File(imgFileCacheDir);
                                // Emptied first so leftovers from an earlier run do not end up in
                                // the archive.
                                if (cacheDir.exists()) {
                                    FileUtils.deleteRecursively(imgFileCacheDir);
                                }
                                // 1.全部移到一个缓存目录
                                for (String path : paths) {
                                    File f = new File(path);
                                    // Moving rather than copying removes the originals from the
                                    // share folder, leaving only the zip there.
                                    FileUtils.moveFile(f, new File(imgFileCacheDir, f.getName()));
                                }
                                // 2.缓存目录整个文件夹压缩
                                FileUtils.zipFolder(imgFileCacheDir, zipPath);
                                return zipPath;
                            })
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ErrorLoggingObserver() {
                                @Override
                                public void onNext(Object result) {
                                    String cp = (String) result;
                                    // An empty or missing archive path gives a failure toast and
                                    // no dialog.
                                    if (TextUtils.isEmpty(cp) || !new File(cp).exists()) {
                                        ToastUtils2.showLongToast("分享失败");
                                        return;
                                    }
                                    ArrayList<String> zipPaths = new ArrayList<>();
                                    zipPaths.add(cp);
                                    PdfExporter.showFileListDialog(context, listener, zipPaths);
                                }
                            });
                } else {
                    PdfExporter.showFileListDialog(context, listener, paths);
                }
            }
        }, new ImageExporter(files, callback));
    }


    /**
     * Only stores the arguments; the work runs when the thread is started.
     */
    public ShareZipThread(List files, PdfExporter.PathResolver callback, String zipName, Context context, LoadingDialog listener) {
        this.files = files;
        this.callback = callback;
        this.zipName = zipName;
        this.context = context;
        this.listener = listener;
    }
}
