/*
 * Drives a scan-preview screen by running storage and network work on RxJava's io scheduler and
 * delivering results to the activity on the Android main thread, registering each subscription
 * through addDisposable. For a read-only task, loadTaskFiles merges the server's file list into
 * the local image records and then calls the activity's loadPhotosById and downloadScanFiles.
 * downloadScanFiles sends one request per image, writes each returned file into the task's enhance
 * folder and updates the step views. saveTask persists a new record, switches the activity to it
 * and reloads its labels through loadLabels. exportFiles copies files to the export folder and
 * reports them to the media scanner.
 */
package app.scanner;

import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

public class IdentityPreviewPresenter extends BasePresenter<IdentityPreviewActivity> {

    /**
     * Shared by the loadTaskFiles transformer, which turns the untyped API result back into JSON
     * and parses it into a typed list.
     */
    public static final Gson GSON = new Gson();
    /**
     * Holds the isEvaluate value from the latest loadEvaluateState response and stays 0 until that
     * callback runs.
     */
    public int evaluate = 0;

    public IdentityPreviewPresenter(IdentityPreviewActivity view) {
        super(view);
        // The evaluate flag is requested as soon as the presenter exists, so it may still be 0
        // while the screen first loads.
        loadEvaluateState();
    }

    /**
     * Resolves the record's tag id string into TagEntity objects on the io thread, keeping the
     * order of the ids. Ids that match no known tag are dropped, and a null record gives an empty
     * list, which still replaces the label list shown.
     */
    public void loadLabels(ScanFileRecord task) {
        Observable.just(task).map(new Function<ScanFileRecord, List<TagEntity>>() {
            @Override
            public List<TagEntity> apply(ScanFileRecord scanFileRecord) throws Exception {
                ArrayList<TagEntity> list = new ArrayList<>();
                if (scanFileRecord != null) {
                    List<Long> tagIds = ScanUtils.splitIds(scanFileRecord.getTagIds());
                    List<TagEntity> allTags = DataManager2.getAllTags();
                    for (Long tagId : tagIds) {
                        TagEntity tag = ScanUtils.findTagById(tagId, allTags);
                        if (tag != null) list.add(tag);
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        List<TagEntity> tags = (List<TagEntity>) o;
                        IdentityPreviewActivity v = view;
                        v.labelView.setLabelList(tags);
                        // The label list is always replaced, but the view is made visible only
                        // while no rename popup is showing.
                        if (v.renamePopup == null || !v.renamePopup.isShowing()) {
                            v.labelView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reads the task's image records on the io thread, then starts one keyed request per record on
     * the main thread. Each request gets its own transformer and callback that capture that
     * record, so every response updates the record it was requested for.
     */
    public void downloadScanFiles(Long taskId) {
        Observable.just(taskId).map(new Function<Long, ArrayList<ScanImage>>() {
            @Override
            public ArrayList<ScanImage> apply(Long taskId) throws Exception {
                return DataManager2.getDownloadedBitmapsByTaskId(String.valueOf(taskId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<ScanImage>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ArrayList<ScanImage> scanImageList) {
                for (ScanImage file : scanImageList) {

                    // Saves the downloaded enhanced image under <cacheDir><taskId>/enhance/
                    Function<Response<ResponseBody>, ScanImage> transformer = new Function<Response<ResponseBody>, ScanImage>() {

                        @Override
                        public ScanImage apply(Response<ResponseBody> response) throws Exception {
                            String fileInfo;
                            // Any status other than 200 returns the record untouched, so the
                            // callback then sees whatever enhance path the record already had.
                            if (response.code() == 200) {
                                String cacheDirPath = getCacheDirPath(taskId);
                                // All three subfolders are created, but only enhance/ receives a
                                // file here.
                                AppUtils2.ensureDirExists(cacheDirPath + "/origin/");
                                AppUtils2.ensureDirExists(cacheDirPath + "/trim/");
                                AppUtils2.ensureDirExists(cacheDirPath + "/enhance/");
                                fileInfo = "header:" + response.headers().get("Content-disposition");
                                String contentDisposition = response.headers().get("Content-disposition");
                                // A missing header or body writes nothing and leaves the record
                                // unchanged.
                                if (contentDisposition != null && response.body() != null) {
                                    InputStream inputStream = response.body().byteStream();
                                    // 9 is the length of "filename=", so
                                    // "attachment;filename=a.jpg" yields "a.jpg"; surrounding
                                    // quotes are dropped, and a header without it saves nothing.
                                    if (contentDisposition.indexOf("filename=") < 0) {
                                        // The stream is closed before throwing so the response
                                        // body is not left open.
                                        inputStream.close();
                                        throw new IOException("No file name: " + contentDisposition);
                                    }
                                    // The regex removes one pair of quotes only when it wraps the
                                    // whole name, so "\"a.jpg\"" becomes a.jpg, while a lone
                                    // leading quote is kept.
                                    String fileName = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9).replaceAll("^\"(.+)\"$", "$1");
                                    String filePath = cacheDirPath + "/enhance/" + fileName;
                                    File target = new File(filePath);
                                    // A name such as ../x.jpg resolves outside the enhance folder
                                    // and is refused before anything is written.
                                    if (!isInsideDir(new File(cacheDirPath + "/enhance/"), target)) {
                                        inputStream.close();
                                        throw new IOException("Invalid file name: " + fileName);
                                    }
                                    AppUtils2.writeStreamToFile(target, inputStream);
                                    fileInfo = "filePath:" + filePath;
                                    // The path and the downloaded flag are persisted before the
                                    // callback reads the record.
                                    file.setEnhancePath(filePath);
                                    file.setDownload(true);
                                    DataManager2.updateBitmap(file);
                                } else {
                                    fileInfo = "code:" + response.code() + " ,message: " + response.message();
                                }
                            }
                            return file;
                        }
                    };
                    EmptyCallback<ScanImage> callback = new EmptyCallback<ScanImage>() {
                        @Override
                        public void onResult(ScanImage data) {
                            final IdentityPreviewActivity v = view;
                            // Only the first type 7 image fills an empty task image url. Later
                            // ones leave it and do not refresh the preview.
                            if (data.getType() == 7) {
                                if (TextUtils.isEmpty(v.task.getImageUrl())) {
                                    v.task.setImageUrl(data.getEnhancePath());
                                    v.refreshPreview();
                                }
                            }
                            int index = data.getIndex();
                            // loadTaskFiles gives type 7 files the index Integer.MAX_VALUE, so
                            // such a file closes the loading dialog instead of filling a step
                            // view.
                            if (index == Integer.MAX_VALUE) {
                                v.loadingDialog.dismiss();
                            } else {
                                // Index 0 fills the first-step view, and every other index shares
                                // the next-step view, so the last one to arrive is the one shown
                                // there.
                                int id = index == 0 ? R.id.iv_step_one : R.id.iv_step_next;
                                // A record with no enhance path, for example after a non-200
                                // response, shows the default drawable.
                                if (data.getEnhancePath() == null) {
                                    ((ImageView) v.findViewById(id)).setImageResource(R.drawable.cls_ic_scan_list_default);
                                } else {
                                    ((ImageView) v.findViewById(id)).setImageBitmap(BitmapFactory.decodeFile(data.getEnhancePath()));
                                }
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Any failed request closes the loading dialog.
                            view.loadingDialog.dismiss();
                            String fileInfo = "downloadScanFiles onError:" + msg;
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }
                    };
                    // Each request is keyed by the record's picId in decimal form.
                    ApiManager.requestByKey(null, String.valueOf(file.getPicId()), transformer, callback);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The id is appended with no separator: cacheDir "/c/" and id 42 give "/c/42", so any
     * separator has to come from cacheDir itself.
     */
    private String getCacheDirPath(Long taskId) {
        return AppConfig.cacheDir + taskId;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
     * folder from passing the prefix test, for example /c/42/enhance2/x against base
     * /c/42/enhance/.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Copies each path in list order into the export folder on the io thread. The first failure
     * ends the stream and shows the failure toast, and completion shows the export path.
     */
    public void exportFiles(List<String> fileList) {
        Observable.fromIterable(fileList)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String filepath) throws Exception {
                        return PdfExporter.copyToUniqueFile(filepath, AppConfig.exportPath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the thread that calls exportFiles, before any copy
                        // starts, so the loading indicator appears first.
                        view.showLoading(view.getString(R.string.cls_export_loading));
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(File file) {
                        // Passing null MIME types and a null callback only asks the media scanner
                        // to index the new file, with no completion notice.
                        MediaScannerConnection.scanFile(view, new String[]{file.getAbsolutePath()}, null, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading3();
                        ToastUtils2.showBottomToast(view.getString(R.string.cls_export_fail));
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading3();
                        ToastUtils2.showBottomToast(String.format("成功导出！\n 文件保存在: %s", AppConfig.exportPath));
                    }
                });
    }

    /**
     * Builds and persists the task on the io thread, then points the activity at the new record as
     * an editable task. It reloads that record's labels and starts a tag sync.
     */
    public void saveTask(List<ScanImage> images, int type, String taskTitle, String tagIds, boolean exportJpg) {
        Observable.just(images).map(new Function<List<ScanImage>, ScanFileRecord>() {
                    @Override
                    public ScanFileRecord apply(List<ScanImage> images) throws Exception {
                        return buildTask(taskTitle, tagIds, exportJpg, type, images);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        ScanFileRecord newTask = (ScanFileRecord) o;
                        IdentityPreviewActivity v = view;
                        v.titleText.setText(newTask.getName());
                        v.editable = true;
                        v.taskId = newTask.getLocal_id();
                        v.task = newTask;
                        v.initProcessor(true);
                        v.setupOperationBar();
                        ((IdentityPreviewPresenter) v.presenter).loadLabels(v.task);
                        ScanReportSync.getInstance().sync(ScanReportSync.SyncType.TAG);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void loadEvaluateState() {
        // Requests type 0 and overrides only onResult, so a failed request leaves evaluate
        // unchanged.
        ApiManager.fetchByType(0, new EmptyCallback<EvaluateBean>() {
            @Override
            public void onResult(EvaluateBean data) {
                int isEvaluated = data.getIsEvaluate();
                evaluate = isEvaluated;
            }
        });
    }

    /**
     * Fetches the task's file list by its numeric id. For read-only tasks the transformer first
     * reconciles local records, and onResult then loads the photos and starts the downloads.
     * Editable tasks get the parsed list back with no local changes.
     */
    public void loadTaskFiles(ScanFileRecord task) {
        EmptyCallback<List> callback = new EmptyCallback<List>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFail(String msg) {
                view.onErrorCode(msg);
            }

            @Override
            public void onResult(List data) {
                // Editable tasks do nothing on success, because downloads only apply to read-only
                // tasks.
                if (!task.getEditAble()) {
                    view.loadPhotosById(Long.parseLong(task.getTask_id()));
                    downloadScanFiles(Long.parseLong(task.getTask_id()));
                }
            }
        };

        // Syncs the local image records of a read-only task with the server's file list
        Function<ApiResponse, List> transformer = new Function<ApiResponse, List>() {

            @Override
            public List apply(ApiResponse apiResponse) throws Exception {
                Gson gson = GSON;
                Object result = apiResponse.getResult();
                // A null result becomes "", which Gson parses to null, so the reconcile loop below
                // is skipped.
                String resultJson = result == null ? "" : gson.toJson(result);
                List<ScanFileInfo> data = gson.fromJson(resultJson, new TypeToken<List<ScanFileInfo>>() {
                }.getType());
                if (task.getEditAble()) return data;

                // Parsing and re-formatting the id normalises it, so "007" becomes "7". A
                // non-numeric id throws NumberFormatException.
                ArrayList<ScanImage> local = DataManager2.getBitmapsByTaskId(String.valueOf(Long.parseLong(task.getTask_id())));
                if (local != null && local.size() > 0) {
                    for (int i = 0; i < local.size(); i++) {
                        // Every local record is marked old first. Records matched below are reset
                        // to not old, so records the server no longer lists stay marked old.
                        local.get(i).setIsOld(true);
                        DataManager2.updateBitmap(local.get(i));
                    }
                } else {
                    local = new ArrayList<>();
                }
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        ScanFileInfo scanFileInfo = data.get(i);
                        ScanImage image = null;
                        Long thisId = scanFileInfo.getId();
                        if (local.size() > 0) {
                            for (int j = 0; j < local.size(); j++) {
                                // Comparing long values avoids comparing boxed Long identities,
                                // and the first record with that picId wins.
                                if (local.get(j).getPicId() == thisId.longValue()) {
                                    image = local.get(j);
                                    break;
                                }
                            }
                        }
                        // Type 7 files get no step position
                        if (image != null) {
                            // A nonzero server size that differs from the stored size clears the
                            // downloaded flag so the file is fetched again. A size of 0 keeps the
                            // existing flag.
                            if (scanFileInfo.getSize() != 0 && scanFileInfo.getSize() != image.getPic_size()) {
                                image.setDownload(false);
                            }
                            // sortNum counts from 1 and index from 0, so sortNum 1 maps to index 0
                            // and the first-step view, and sortNum 2 maps to index 1.
                            image.setIndex(scanFileInfo.getType() == 7 ? Integer.MAX_VALUE : (scanFileInfo.getSortNum() - 1));
                            image.setIsOld(false);
                            image.setPic_size(scanFileInfo.getSize());
                            DataManager2.updateBitmap(image);
                        } else {
                            ScanImage img = new ScanImage();
                            img.setPicId(scanFileInfo.getId());
                            img.setIsOld(false);
                            img.setTaskId(String.valueOf(scanFileInfo.getScanId()));
                            img.setIndex(scanFileInfo.getType() == 7 ? Integer.MAX_VALUE : (scanFileInfo.getSortNum() - 1));
                            img.setUser(AppUtils.loadUserId());
                            // A new record whose server size is 0 starts as downloaded, and any
                            // other size starts as not downloaded.
                            img.setDownload(scanFileInfo.getSize() == 0);
                            img.setPic_size(scanFileInfo.getSize());
                            // Task type 1 stores type 0 on new records. The index still follows
                            // the server type, so a type 7 file still gets Integer.MAX_VALUE.
                            if (task.getType() == 1) {
                                img.setType(0);
                            } else {
                                img.setType(scanFileInfo.getType());
                            }
                            DataManager2.saveBitmap(img);
                        }
                        String fileInfo = "fileId:" + scanFileInfo.getId() + " ,fileSize:" + scanFileInfo.getSize();
                    }
                }
                return data;
            }
        };
        ApiManager.fetchByIdMapped(Long.parseLong(task.getTask_id()), transformer, callback);
    }

    /**
     * Takes the task id from the first image, so an empty list throws IndexOutOfBoundsException.
     * After saveTaskBatch, it returns the record read back by that local id rather than the
     * in-memory object it built.
     */
    public static ScanFileRecord buildTask(String name, String tags, boolean exportJpg, int type, List<ScanImage> images) {
        String taskId = images.get(0).getTaskId();
        ScanFileRecord task = new ScanFileRecord();
        task.setName(name);
        task.setTagIds(tags);
        task.setUpload(exportJpg);
        ScanRecordHelper.saveTaskBatch(images, type, 0, task);
        return DataManager2.getScannerResultByLocalId(taskId);
    }

}
