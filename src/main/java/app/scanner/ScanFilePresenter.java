/*
 * Keeps a scan task's page images in step with the server and saves downloaded images locally,
 * reporting to an ExportCallback2 view. loadScanFiles fetches the task's file list through OcrApi,
 * with parseScanResult given as the mapping step that reconciles the list with ScanImage rows in
 * DataManager2. For a task that is not editable, success then starts downloadScanFiles. That
 * method reads the task's images on a five-thread pool and calls OcrApi.requestByKey for each
 * picture id. Each 200 response is saved as a JPEG under the task's enhance folder and the row is
 * updated. Subscriptions and the scheduled request loop are registered with addDisposable, and
 * detach shuts the pool down.
 */
package app.scanner;

import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class ScanFilePresenter extends BasePresenter<ExportCallback2> {

    /**
     * Five worker threads back the scheduler used for database reads and image requests. After
     * detach shuts them down, the executor rejects new work.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    public final Scheduler scheduler = Schedulers.from(executor);
    public static final Gson GSON = new Gson();

    public ScanFilePresenter(ExportCallback2 view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
        if (scheduler != null) {
            scheduler.shutdown();
            executor.shutdown();
        }
    }

    /**
     * The mapped list passed to onResult is not used. For a non-editable task, the task id is
     * parsed as a long, reported as progress and used to start the download, so it must be a
     * numeric string.
     */
    public void loadScanFiles(final ScanFileRecord task){
        EmptyCallback callback = new EmptyCallback() {

            @Override
            public void onResult(Object result) {
                List list = (List) result;
                if(!task.getEditAble()){
                    view.onProgress(Long.parseLong(task.getTask_id()));
                    downloadScanFiles(Long.parseLong(task.getTask_id()));
                }
            }

            @Override
            public void onFail(String message) {
                view.onError2(message);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        };

        // parseScanResult is handed to OcrApi as the function that maps the fetched ApiResponse.
        Function t = (Function<ApiResponse, List>) response -> parseScanResult(task, response);
        OcrApi.fetchByIdMapped(Long.parseLong(task.getTask_id()), t, callback);
    }


    public void downloadScanFiles(final Long taskId) {
        String str ="downloadScanFiles:"+taskId;
        // The database read runs on the pool, and the Observer callbacks run on the Android main
        // thread.
        Observable.just(taskId).map(id -> DataManager2.getBitmapsByTaskId(String.valueOf(id))).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ScanImage>>() {
                    // Only a 200 response is saved. The name comes from the filename= part of
                    // Content-disposition: for attachment; filename="p1.jpg"; size=3, the text
                    // after filename= is cut at the first semicolon, trimmed and stripped of
                    // quotes, giving p1.jpg.
                    private ScanImage saveResponseImage(final Long taskId, ScanImage scanImage, Response httpResponse){
                        if(httpResponse.code() == 200){
                            String picDirName = AppConfig.scanDir + taskId;
                            // All three subfolders are created for the task, although only enhance
                            // is written here.
                            AppUtils2.ensureDirExists(picDirName + "/origin/");
                            AppUtils2.ensureDirExists(picDirName + "/trim/");
                            AppUtils2.ensureDirExists(picDirName + "/enhance/");
                            // Save the enhanced image under the file name given by the Content-disposition header
                            String str = "header:" + httpResponse.headers().get("Content-disposition");
                            String header = httpResponse.headers().get("Content-disposition");
                            // Without the header or a body, the image is returned unchanged and
                            // not marked downloaded.
                            if(header != null && httpResponse.body() != null) {
                                int nameIndex = header.indexOf("filename=");
                                if (nameIndex < 0) {
                                    return scanImage;
                                }
                                String rawName = header.substring(nameIndex + "filename=".length()).split(";")[0].trim().replace("\"", "");
                                // File.getName keeps only the last path segment, so ../x.jpg
                                // becomes x.jpg. Empty, "." and ".." names are skipped, returning
                                // the image unchanged.
                                String fileSaveName = new File(rawName).getName();
                                if (fileSaveName.isEmpty() || ".".equals(fileSaveName) || "..".equals(fileSaveName)) {
                                    return scanImage;
                                }
                                ResponseBody body = (ResponseBody) httpResponse.body();
                                InputStream inputStream = body.byteStream();
                                String filePath = picDirName + "/enhance/" + fileSaveName;
                                try {
                                    // The body is closed in the finally block, so its stream is
                                    // released even if decoding or saving throws.
                                    AppUtils2.saveBitmapAsJpeg(BitmapFactory.decodeStream(inputStream), filePath, 100);
                                } finally {
                                    body.close();
                                }
                                str = "filePath:" + filePath;
                                // The path and download flag are set, and the row is updated, only
                                // after the save call returns.
                                scanImage.setEnhancePath(filePath);
                                scanImage.setDownload(true);
                                DataManager2.updateBitmap(scanImage);
                            }else{
                                str = "code:" + httpResponse.code() + " ,message: " + httpResponse.raw();
                            }
                        }
                        return scanImage;
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(final ArrayList<ScanImage> scanImages) {
                        // The per-image requests run inside one task on the pool, so the 100 ms
                        // pauses between them do not block the main thread.
                        if(scanImages.size() >0 ){
                            addDisposable(scheduler.scheduleDirect(() -> {
                            for(final ScanImage image : scanImages){
                                EmptyCallback callback = new EmptyCallback() {

                                    @Override
                                    public void onResult(Object result) {
                                        // Each image returned by the mapping step is handed to the
                                        // view's onPageReady.
                                        ScanImage imageInfo = (ScanImage) result;
                                        view.onPageReady(imageInfo);
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        String str = "downloadScanFiles onError:" + message;
                                    }

                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        addDisposable(disposable);
                                    }
                                };
                                Function t = (Function<Response, ScanImage>) response -> saveResponseImage(taskId, image, response);
                                try {
                                    OcrApi.requestByKey(scheduler, String.valueOf(image.getPicId()), t, callback);
                                    // Waits 100 ms between starting requests. An interrupt only
                                    // prints the stack trace, and the loop continues with the next
                                    // image.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            }));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed database read only calls hideLoading3 on the view.
                        view.hideLoading3();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Round-trips the result through Gson into ScanFileInfo objects and then updates local rows. A
     * null result is turned into an empty string before parsing, and the null checks below cover a
     * null list.
     */
    private List parseScanResult(ScanFileRecord task,ApiResponse apiResponse){
        String result = apiResponse.getResult() == null ? "" : GSON.toJson(apiResponse.getResult());
        List scanFileInfos;
        scanFileInfos =  GSON.fromJson(result, new TypeToken<List<ScanFileInfo>>(){}.getType());
        // Editable tasks are matched by local id. Each server file of size 0 marks the local image
        // with the same picture id as update type 1, saves it, and flags the task as updated.
        if(task.getEditAble()) {
            ArrayList<ScanImage> imageArrayList = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getLocal_id());
            if(scanFileInfos != null && scanFileInfos.size() > 0){
                for(int j = 0;j < scanFileInfos.size();j++) {
                    ScanFileInfo info = (ScanFileInfo) scanFileInfos.get(j);
                    if (info.getSize() == 0) {
                        if (imageArrayList != null && imageArrayList.size() > 0) {
                            for (int i = 0; i < imageArrayList.size(); i++) {
                                if (imageArrayList.get(i).getPicId() == info.getId()) {
                                    imageArrayList.get(i).setUpdate_type(1);
                                    DataManager2.updateBitmap(imageArrayList.get(i));
                                    task.setUpdate(true);
                                    DataManager2.updateScanner(task, false);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }else {
            // Non-editable tasks use the server task id. Every existing row is first marked old
            // and saved; then each server file either refreshes its matching row or inserts a new
            // one, so rows still old afterwards had no match on the server.
            ArrayList<ScanImage> imageArrayList = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getTask_id());
            if (imageArrayList != null && imageArrayList.size() > 0) {
                for (int i = 0; i < imageArrayList.size(); i++) {
                    imageArrayList.get(i).setIsOld(true);
                }
            } else {
                imageArrayList = new ArrayList<>();
            }
            DataManager2.saveBitmaps(imageArrayList);
            if (scanFileInfos != null && scanFileInfos.size() > 0) {
                for (int j = 0; j < scanFileInfos.size(); j++) {
                    ScanFileInfo info = (ScanFileInfo) scanFileInfos.get(j);
                    Long picId = info.getId();
                    ScanImage imgInfo = null;
                    // Linear search by picture id; imgInfo is reset to null after each miss, so it
                    // ends null when nothing matches.
                    if (imageArrayList.size() > 0) {
                        for (int i = 0; i < imageArrayList.size(); i++) {
                            imgInfo = imageArrayList.get(i);
                            if (imageArrayList.get(i).getPicId() == picId) {
                                break;
                            }
                            imgInfo = null;
                        }
                    }
                    if (imgInfo != null) {
                        // A non-zero size that differs from the stored one, such as 1350 against a
                        // stored 1200, deletes the local file and marks the image not downloaded.
                        if (info.getSize() != 0 && info.getSize() != imgInfo.getPic_size()) {
                            imgInfo.setDownload(false);
                            AppUtils2.deleteImageFile(imgInfo, true);

                        }
                        imgInfo.setIsOld(false);
                        // The stored index follows the order of the server list.
                        imgInfo.setIndex(j);
                        imgInfo.setPic_size(info.getSize());
                        DataManager2.updateBitmap(imgInfo);
                    } else {
                        ScanImage image = new ScanImage();
                        image.setIsOld(false);
                        image.setPicId(info.getId());
                        image.setTaskId(String.valueOf(info.getScanId()));
                        image.setIndex(j);
                        image.setUser(AppConfig2.loadUserId());
                        // A new image counts as downloaded only when its server size is 0.
                        image.setDownload(info.getSize() == 0);
                        image.setPic_size(info.getSize());
                        image.setType(0);
                        DataManager2.saveBitmap(image);
                    }
                }
            }
        }
        // Returns the parsed list, which can be null.
        return scanFileInfos;
    }
}
