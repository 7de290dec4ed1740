/*
 * Drives the document capture screen: saving a captured batch as a new scan task and playing the
 * shutter flash. Saving runs on an io thread in a fixed order: stop the worker pool, delete image
 * files, then build and store the task record. Either outcome then hides the loading dialog and
 * returns to the main screen. Subscriptions are handed to the base presenter through
 * addDisposable.
 */
package app.scanner;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class ScannerDocumentPresenter extends app.scanner.BasePresenter<ScannerDocumentActivity> {
    static {
        new Gson();
    }

    public ScannerDocumentPresenter(ScannerDocumentActivity view) {
        super(view);
    }

    /**
     * Numbers images by list position, builds a task record with name, tag, upload flag and
     * reverse flag, then stores the batch. Add-button entries keep their old index but still use
     * up a position, so with [img, add, img] the images get 0 and 2. It always returns an empty
     * string, which only serves as the single onNext item.
     */
    private String buildTaskEntity(EditParams scanTask, ArrayList<ScanImage> scanImages) {
        for (int i = 0; i < scanImages.size(); i++) {
            ScanImage item = scanImages.get(i);
            if (!item.isAddButton()) {
                item.setIndex(i);
            }
        }
        ScanFileRecord scanTaskRecord = new ScanFileRecord();
        scanTaskRecord.setName(scanTask.getTaskName());
        // Only task type 6 gets a tag. Export types 2, 5 and 6 choose the table, book or AI text
        // tag; any other export type gets the text tag.
        if (scanTask.getTaskType() == 6) {
            List<TagEntity> tagEntityList = DataManager2.getAllTags();
            int expType = scanTask.getExpType();
            String tagName = "文字";
            if (expType == 2) { // 表格
                tagName = "表格";
            } else if (expType == 5) {
                tagName = "书籍";
            } else if (expType == 6) { // AI 识别
                tagName = "AI解文";
            }
            // Stays empty if no stored tag has that name. A match is wrapped as #id#, so id 12
            // becomes "#12#".
            String tagIds = "";
            for (int i = 0; i < tagEntityList.size(); i++) {
                TagEntity tag = tagEntityList.get(i);
                if (TextUtils.equals(tag.getTagName(), tagName)) {
                    tagIds = "#" + tag.getTagId() + "#";
                    break;
                }
            }
            scanTaskRecord.setTagIds(tagIds);
        }
        // 取配置中的值
        boolean isUploadNew = (boolean) AppUtils2.getPreference("cls_is_upload_new", true);
        scanTaskRecord.setIsUpload(isUploadNew);
        scanTaskRecord.setReverse(scanTask.isReverse());
        scanTask.setTask(scanTaskRecord);
        ScanRecordHelper.saveTaskBatch(scanImages, scanTask.getTaskType(), scanTask.getExpType(), scanTask.getTask());
        AppUtils2.clearLocalImageData();
        return "";
    }

    // 启动存储任务
    public void startSaveTask(EditParams scanTask, ExecutorService executorPool) {

        // shutdownNow interrupts the pool's queued and running tasks, and awaitTermination waits
        // at most 10 seconds. If they have not finished by then the chain continues anyway, and an
        // interruption is only printed.
        Observable.just(scanTask.getList()).subscribeOn(Schedulers.io()).map(list -> {
                    try {
                        executorPool.shutdownNow();
                        executorPool.awaitTermination(10000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return list;
                }).map(list -> {
                    // Runs for every image, including add-button entries, before buildTaskEntity
                    // numbers them.
                    for (ScanImage image : list){
                        AppUtils2.deleteImageFile(image);
                    }
                    return list;
                }).map(list -> {
                    return buildTaskEntity(scanTask, list);
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable l) {
                addDisposable(l);
                // The loading dialog appears on the subscribing thread as soon as the chain
                // starts, before any io work.
                view.showLoading(AppUtils2.getStringById(R.string.cls_processing));
            }

            @Override
            public void onNext(String s) {
                //保存成功
            }

            @Override
            public void onError(Throwable e) {
                //保存失败回退
                view.hideLoading3();
                // Failure and success end the same way: the main screen is started and this
                // activity is finished.
                Activity activity = view;
                Intent i = new Intent(activity, CloudScannerMainActivity.class);
                activity.startActivity(i);
                activity.finish();
            }

            @Override
            public void onComplete() {
                //保存成功回退
                view.hideLoading3();
                Activity activity = view;
                Intent i = new Intent(activity, CloudScannerMainActivity.class);
                activity.startActivity(i);
                activity.finish();
            }
        });
    }

    //拍照效果
    public void showFlashAnimation() {
        // The 50 ms sleep runs on an io thread and delays the flash slightly. The alpha animation
        // then runs on the main thread.
        Observable.just("1").map(newValue -> {
            Thread.sleep(50);
            return newValue;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable l) {
                addDisposable(l);
            }

            @Override
            public void onNext(String str) {
                view.flashView.setVisibility(View.VISIBLE);
                // Fades the view with id v_flash from full opacity to transparent over 300 ms.
                ObjectAnimator anim = ObjectAnimator.ofFloat(view.findViewById(R.id.v_flash), "alpha", 1f, 0f);
                anim.setDuration(300);
                anim.start();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
