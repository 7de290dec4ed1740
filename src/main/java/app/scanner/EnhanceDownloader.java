/*
 * Downloads enhanced scan images through ApiManager and saves each one under the task's enhance
 * folder, reporting results to an RxJava Observer. download() keeps one request per picture id:
 * callbacksByPicId and activePicIds track the request in flight, and a repeated request only
 * redirects that callback to the new observer. downloadAll() fills pendingPaths with one key per
 * image and sets allQueued. Each image that finishes, is skipped or fails removes its key through
 * onPathDone, and the observer completes once the set is empty.
 */
package app.scanner;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

public class EnhanceDownloader {
    public static EnhanceDownloader instance;
    /**
     * Up to five downloads run at once, and this scheduler is the one handed to
     * ApiManager.requestByKey.
     */
    public final Scheduler executor = Schedulers.from(Executors.newFixedThreadPool(5));

    /**
     * Holds in-flight callbacks keyed by picture id; a callback removes its entry when it reports
     * a result or a failure.
     */
    public HashMap<String, DownloadCallback> callbacksByPicId = new HashMap<>();
    public Set<String> activePicIds = new HashSet<>();
    /**
     * Holds the buildKey keys from the current downloadAll batch that are still waiting to finish.
     * Images with equal keys share one entry.
     */
    public Set<String> pendingPaths = new HashSet<>();
    /**
     * Only downloadAll sets this, so a lone download() call does not by itself complete the
     * observer. It is reset once completion fires.
     */
    public boolean allQueued = false;

    // Saves the downloaded enhanced image under the task folder and marks the image as downloaded.
    private ScanImage handleResponse(String taskId, ScanImage scanImage, Response<ResponseBody> httpResponse) {
        // A non-200 response returns the image unchanged, so it stays marked as not downloaded.
        if (httpResponse.code() == 200) {
            String basePath = AppConfig.scanDir + taskId;
            AppUtils2.ensureDirExists(basePath + "/origin/");
            AppUtils2.ensureDirExists(basePath + "/trim/");
            AppUtils2.ensureDirExists(basePath + "/enhance/");

            String disposition = httpResponse.headers().get("Content-disposition");
            // Without a Content-disposition header or a body, nothing is saved. The file name is
            // everything after "filename=", so "attachment; filename=a.jpg" yields "a.jpg".
            if (disposition != null && httpResponse.body() != null) {
                InputStream inputStream = httpResponse.body().byteStream();
                String fileName = disposition.substring(disposition.indexOf("filename=") + 9);
                String savePath = AppConfig.scanDir + taskId + "/enhance/" + fileName;
                File saveFile = new File(savePath);
                // The file is written only if its canonical path lies inside the enhance folder,
                // so a name such as "../x.jpg" that resolves elsewhere is not written.
                if (isInsideDir(new File(basePath + "/enhance/"), saveFile)) {
                    AppUtils2.writeStreamToFile(saveFile, inputStream);
                    scanImage.setEnhancePath(savePath);
                    scanImage.setDownload(true);
                    DataManager2.updateBitmap(scanImage);
                }
            }
        }
        return scanImage;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The appended separator stops a sibling folder such as "enhance2" from matching the
            // "enhance" prefix. An IOException while resolving the paths counts as outside.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public static EnhanceDownloader getInstance() {
        // The second null test inside the lock keeps two threads that both passed the first test
        // from each creating an instance.
        if (instance == null) {
            synchronized (EnhanceDownloader.class) {
                if (instance == null) {
                    instance = new EnhanceDownloader();
                }
            }
        }
        return instance;
    }

    public final void download(Observer<ScanImage> subscriber, ScanImage scanImage) {
        String taskId = scanImage.getTaskId();
        String picId = String.valueOf(scanImage.getPicId());
        // The key is built from the enhance path before any download changes that path, so it
        // matches the key that downloadAll queued.
        String cacheKey = buildKey(scanImage);
        // An image that already has an enhance path is reported at once and counted as done,
        // without any request.
        if (TextUtils.isEmpty(scanImage.getEnhancePath())) {
            if (!TextUtils.isEmpty(taskId)) {
                // Only one request runs per picture id, and after the redirect the earlier
                // observer no longer receives that result.
                if (activePicIds.contains(picId) && callbacksByPicId.containsKey(picId)) {
                    // A download for this picture is already running; redirect its results to the new subscriber.
                    DownloadCallback existingCallback = callbacksByPicId.get(picId);
                    existingCallback.callback = subscriber;
                    return;
                } else {
                    Function<Response<ResponseBody>, ScanImage> transformer = response -> handleResponse(taskId, scanImage, response);
                    DownloadCallback callback = new DownloadCallback(subscriber, picId, cacheKey);
                    callbacksByPicId.put(picId, callback);
                    activePicIds.add(picId);
                    // Returning here defers onPathDone until the callback reports back.
                    ApiManager.requestByKey(executor, picId, transformer, callback);
                    return;
                }
            } else {
                // Without a task id there is nothing to fetch, so the error is reported and the
                // key is still counted as done.
                subscriber.onError(new Exception(""));
            }
        } else {
            subscriber.onNext(scanImage);
        }
        onPathDone(subscriber, cacheKey);
    }

    public void downloadAll(Observer<ScanImage> subscriber, List<ScanImage> scanImages) {
        if (AppUtils.isListEmpty(scanImages)) {
            subscriber.onComplete();
        } else {
            allQueued = false;
            pendingPaths.clear();
            allQueued = true;
            // Every key is queued before the first download starts. Otherwise an image reported at
            // once would find the set empty and complete the observer early.
            for (ScanImage scanImage : scanImages) {
                pendingPaths.add(buildKey(scanImage));
            }
            for (ScanImage scanImage : scanImages) {
                download(subscriber, scanImage);
            }
        }
    }

    // Completes the subscriber once every queued image has been handled.
    public void onPathDone(Observer<ScanImage> subscriber, String cacheKey) {
        // remove ignores keys that are not in the set. Because allQueued is reset, completion
        // fires at most once per batch.
        pendingPaths.remove(cacheKey);
        if (pendingPaths.isEmpty() && allQueued) {
            subscriber.onComplete();
            allQueued = false;
        }
    }

    public final String buildKey(ScanImage scanImage) {
        return scanImage.getEnhancePath() + "@id=" + scanImage.getId() + "@picId=" + scanImage.getPicId();
    }

    /**
     * Reports one request's outcome and then releases its picture id through the singleton, so
     * downloads are expected to run on getInstance(). The enhancePath field holds the buildKey
     * key, not a file path.
     */
    public class DownloadCallback extends EmptyCallback {
        public Observer<ScanImage> callback;
        public String picId;
        public String enhancePath;

        public DownloadCallback(Observer<ScanImage> subscriber, String picId, String enhancePath) {
            this.callback = subscriber;
            this.picId = picId;
            this.enhancePath = enhancePath;
        }

        @Override
        public void onResult(Object result) {
            ScanImage scanImage = (ScanImage) result;
            // callback is read when the result arrives, so a redirect made by download() in the
            // meantime takes effect.
            callback.onNext(scanImage);
            EnhanceDownloader.getInstance().activePicIds.remove(picId);
            EnhanceDownloader.getInstance().callbacksByPicId.remove(picId);
            EnhanceDownloader.getInstance().onPathDone(callback, enhancePath);
        }

        @Override
        public void onFail(String errorMsg) {
            // A failure sends nothing to the observer, but it still frees the picture id and
            // counts the key as done so that the batch can complete.
            EnhanceDownloader.getInstance().activePicIds.remove(picId);
            EnhanceDownloader.getInstance().callbacksByPicId.remove(picId);
            EnhanceDownloader.getInstance().onPathDone(callback, enhancePath);
        }
    }
}
