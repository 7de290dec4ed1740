/*
 * Continues the page-sort screen once the sorted images arrive: it dismisses the loading dialog
 * and branches on the deal type's ordinal. Ordinal 0 does one of three things. It hands external
 * data to the presenter, or saves a type-6 task and chains per-page work chosen by the export
 * type, or opens label creation with the images. Ordinal 1 reopens the preview screen with the
 * task and its added photos.
 */
package app.scanner;

import android.content.Intent;

import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.TaskCreateLabelActivity;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

/**
 * 扫描排序操作回调
 * 
 * 排序完成后根据处理类型决定后续操作流向
 */
public class SortOperationCallback implements LabelChooserCallback {
    
    public final ScannerSortOperationActivity activity;

    public SortOperationCallback(ScannerSortOperationActivity sortActivity) {
        this.activity = sortActivity;
    }

    /**
     * 排序确认回调
     * 
     * 根据处理类型跳转到预览页、标签创建页，或直接按导出类型处理
     * 
     * @param images 排序后的扫描图片列表
     */
    @Override
    public void onResult(ArrayList<ScanImage> images) {
        this.activity.loadingDialog.dismiss();
        // Any ordinal other than 0 and 1 falls out of the switch, having only dismissed the
        // dialog.
        switch (this.activity.operationData.getDealType().ordinal()) {
            case 0: {
                // External data skips both the task-type and export-type handling.
                if (this.activity.operationData.isExternal()) {
                    ScannerSortOperationActivity sortActivity = this.activity;
                    ((ScanSortPresenter) sortActivity.presenter).openTaskResult(sortActivity.operationData, images);
                    return;
                }
                ScannerSortOperationActivity sortActivity = this.activity;
                // Set for every non-external path of ordinal 0, including the label-creation path
                // below.
                sortActivity.returnToMain = true;
                if (sortActivity.operationData.getTaskType() == 6) {
                    // The upload flag comes from preferences and defaults to true when it was
                    // never stored.
                    boolean uploadNew = (Boolean) AppUtils2.getPreference("cls_is_upload_new", Boolean.TRUE);
                    ScanSortPresenter presenter = (ScanSortPresenter) sortActivity.presenter;
                    boolean isReverse = sortActivity.operationData.isReverse();
                    int taskType = sortActivity.operationData.getTaskType();
                    int expType = sortActivity.operationData.getExpType();
                    String taskName = sortActivity.operationData.getTaskName();
                    int translateFlag = sortActivity.operationData.getTranslateFlag();
                    AiFunction aiAnalyseType = sortActivity.operationData.getAiAnalyseType();
                    // The save observable is built once and used by the export branches; it is
                    // cold, so saving starts only when a branch subscribes to it. The expType 5
                    // branch opens the preview without subscribing.
                    Observable source = Observable.create(new SaveTaskSource(presenter, expType, images, taskName, uploadNew, isReverse, taskType));
                    if (expType == 1) {
                        // One result slot per page, and each page observable fills its own index,
                        // so the array lines up with the images by position. Example: three images
                        // give indexes 0, 1 and 2 in a three-slot array.
                        int size = images.size();
                        ScanWordTask[] wordTasks = new ScanWordTask[size];
                        ArrayList<Observable> pageObservables = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            // Each page index is mapped on the presenter's IO scheduler, and the
                            // list of page observables is handed to ArrayListMapper, which is
                            // applied to what the save emits.
                            pageObservables.add(Observable.just(Integer.valueOf(i)).subscribeOn(presenter.ioScheduler).map(new PictureLoader(presenter, images, wordTasks)));
                        }
                        // Saving and the page work are subscribed on the IO scheduler, while the
                        // subscriber receives results on the Android main thread.
                        source.flatMap(new ArrayListMapper(presenter, pageObservables)).subscribeOn(presenter.ioScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new SortSubscriber(presenter, images, wordTasks));
                    } else if (expType == 2) {
                        int size = images.size();
                        ExcelRecordEntity[] pageTasks = new ExcelRecordEntity[size];
                        ArrayList<Observable> pageObservables = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            pageObservables.add(Observable.just(Integer.valueOf(i)).subscribeOn(presenter.ioScheduler).map(new ResultMapper(presenter, images, pageTasks)));
                        }
                        source.flatMap(new ListMapper(presenter, pageObservables)).subscribeOn(presenter.ioScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new ExcelObserver(presenter, images, pageTasks));
                    } else if (expType == 3) {
                        // Unlike expType 1 and 2, the filled array is not passed to this branch's
                        // subscriber.
                        SelectionRecord[] pageItems = new SelectionRecord[images.size()];
                        ArrayList<Observable> pageObservables = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            pageObservables.add(Observable.just(Integer.valueOf(i)).subscribeOn(presenter.ioScheduler).map(new SelectionResultMapper(presenter, images, pageItems)));
                        }
                        source.flatMap(new ListMapper(presenter, pageObservables)).subscribeOn(presenter.ioScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new SortOperationSubscriber(presenter, images));
                    } else if (expType == 4) {
                        // The saved task stands for its pages: their texts are combined and
                        // translated in the chosen direction.
                        source.map(task -> images).flatMap(new TextCombiner(null, translateFlag)).subscribeOn(presenter.ioScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new OcrResultSubscriber2(presenter, images));
                    } else if (expType == 5) {
                        ((ScannerSortOperationActivity) presenter.view).openPreview(images, uploadNew, presenter.getTagMarker(expType), false);
                    } else if (expType == 6) {
                        // No subscribeOn or observeOn is applied here, so the save runs on the
                        // thread that subscribes.
                        source.subscribe(new TaskCreateObserver(presenter, aiAnalyseType, expType, uploadNew));
                    }
                    // Task type 6 always returns here; an export type outside 1 to 6 does no
                    // further work.
                    return;
                }
                EditParams operationData = sortActivity.operationData;
                // Other task types go to label creation with the sorted images attached to the
                // entity, and then this screen finishes.
                Intent intent = new Intent(sortActivity, TaskCreateLabelActivity.class);
                intent.putExtra("entity", operationData);
                operationData.setList(images);
                sortActivity.startActivity(intent);
                sortActivity.finish();
                return;
            }
            case 1: {
                ScannerSortOperationActivity sortActivity = this.activity;
                Intent intent = new Intent(sortActivity, ScannerPreviewActivity.class);
                // The reverse flag is copied into the task before the task is put in the intent,
                // so the preview receives it.
                sortActivity.operationData.getTask().setReverse(sortActivity.operationData.isReverse());
                intent.putExtra("entity", sortActivity.operationData.getTask());
                // The preview gets the list already held in operationData, not the sorted images
                // passed to this callback.
                intent.putExtra("addPhotoList", sortActivity.operationData.getList());
                sortActivity.startActivity(intent);
                sortActivity.finish();
                return;
            }
        }
    }
}
