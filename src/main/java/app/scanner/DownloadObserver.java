/*
 * Receives the ScanImage list for one task from downloadScanFiles and starts one keyed request per
 * image on the presenter's thread-pool scheduler, each paired with a DownloadCallback. Before
 * issuing requests it resets the presenter's shared batch state: it cancels any earlier timer,
 * clears downloadFailed, starts a new DownloadTimer and sets downloadTaskPick to the image count,
 * which the callbacks then count down. downloadEnhanced runs as each response's transformer,
 * writing the body into the task's enhance folder and saving the path to the database before the
 * callback sees the result.
 */
package app.scanner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import io.reactivex.functions.Function;
import io.reactivex.Observer;
import retrofit2.Response;
import io.reactivex.disposables.Disposable;

/**
 * 当前taskId的任务图片下载的观察者
 *
 */
public class DownloadObserver implements Observer<ArrayList<ScanImage>> {

    public final ScannerPresenter presenter;
    public final Long taskId;

    public DownloadObserver(ScannerPresenter presenter, Long taskId) {
        this.presenter = presenter;
        this.taskId = taskId;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(ArrayList<ScanImage> list) {
        // An empty list means there is nothing to fetch, so the loading view shown by
        // downloadScanFiles is hidden and no counter or timer is set.
        if (list.size() > 0) {
            // Cancelling the previous timer keeps its onFinish from marking this new batch as
            // failed.
            if (presenter.downloadTimer != null) {
                presenter.downloadTimer.cancel();
                presenter.downloadTimer = null;
            }
            presenter.downloadFailed = false;
            // 15000 ms in 1000 ms ticks: if the batch has not finished after 15 seconds, onFinish
            // sets downloadFailed and hides the loading view.
            presenter.downloadTimer = new DownloadTimer(this, 15_000, 1000);
            presenter.downloadTimer.start();

            // Set before any request is issued, so each DownloadCallback.onComplete counts down
            // from the full size of the batch.
            presenter.downloadTaskPick = list.size();
            for (ScanImage image : list) {

                DownloadCallback callback = new DownloadCallback(this, image);
                // The lambda captures this image, so the transformer knows which record to update
                // once its response arrives.
                Function<Response<ResponseBody>, ScanImage> transformer = jq -> downloadEnhanced(taskId, image, jq);
                // The request key is the image's picId as a string.
                OcrApi.requestByKey(presenter.executor, String.valueOf(image.getPicId()), transformer,
                        callback);
            }
        } else {
            presenter.view.hideLoading3();
        }
    }

    /**
     * This creates origin, trim and enhance folders under cacheRoot/taskId and saves the file into
     * enhance. The file name is taken from the filename parameter of Content-disposition, without
     * surrounding quotes. Only a saved file sets the enhance path and the download flag.
     */
    private ScanImage downloadEnhanced(Long taskId, ScanImage info, Response<ResponseBody> response) {
        // Any non-200 response returns the record unchanged, so its enhance path stays empty and
        // DownloadCallback will not export the task.
        if (response.code() == 200) {
            long id = taskId;
            String cachePath = AppConfig.cacheRoot;
            String picRoot = cachePath + id;
            // All three subfolders are created under cacheRoot followed by the task id, although
            // only enhance is written here.
            AppUtils2.ensureDirExists(picRoot + "/origin/");
            AppUtils2.ensureDirExists(picRoot + "/trim/");
            AppUtils2.ensureDirExists(picRoot + "/enhance/");
            String header = "header:" + response.headers().get("Content-disposition");
            String content_disposition = response.headers().get("Content-disposition");
            if (content_disposition != null && response.body() != null) {
                InputStream stream = ((ResponseBody) response.body()).byteStream();
                String head_name = "filename=";
                int name_index = content_disposition.indexOf(head_name);
                if (name_index < 0) {
                    return info;
                }
                int start_index = name_index + head_name.length();
                // Takes everything after the parameter name to the end of the header: for
                // attachment; filename="p1.jpg" this gives "p1.jpg", and the quote strip below
                // leaves p1.jpg.
                String fileName = content_disposition.substring(start_index);
                if (fileName.length() >= 2 && fileName.startsWith("\"") && fileName.endsWith("\"")) {
                    fileName = fileName.substring(1, fileName.length() - 1);
                }
                String filePath = cachePath + id + "/enhance/" + fileName;
                File file = new File(filePath);
                // A name such as ../x.jpg resolves outside the enhance folder; the record is then
                // returned without writing or updating anything.
                if (!isWithinDir(new File(picRoot + "/enhance/"), file)) {
                    return info;
                }
                AppUtils2.writeStreamToFile(file, stream);
                String pathMsg = "filePath:" + filePath;
                // The path and download flag are set only after the write call, and are persisted
                // with updateBitmap so DownloadCallback's later database read sees them.
                info.setEnhancePath(filePath);
                info.setDownload(true);
                DataManager2.updateBitmap(info);
            } else {
                String errmsg = "code:" + response.code() + " ,message: " + response.message();
            }
        }

        return info;
    }

    /**
     * Compares canonical paths with a trailing separator added to the folder, so
     * /c/1/enhance/a.jpg is inside while /c/1/enhance2/a.jpg is not; an IOException while
     * resolving counts as outside.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onError(Throwable e) {
        // This only fires when the database read in downloadScanFiles fails, before any counter or
        // timer exists, so hiding the loading view is all that is needed.
        presenter.view.hideLoading3();
    }

    @Override
    public void onComplete() {

    }
}
