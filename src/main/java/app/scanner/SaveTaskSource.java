/*
 * An observable source that saves a batch of scanned images as one ScanFileRecord, reads the saved
 * record back, and emits it once before completing. The new record carries the name, tag ids
 * derived from the sort type, and the upload and reverse flags. The result is also stored on the
 * sort activity behind the presenter.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class SaveTaskSource implements ObservableOnSubscribe<ScanFileRecord> {
    public final ScanSortPresenter presenter;
    public final int sort_type;
    public final ArrayList images;
    public final String name;
    public final boolean upload;
    public final boolean reverse;
    public final int sort_enhance_mode;

    @Override
    public void subscribe(ObservableEmitter<ScanFileRecord> emitter) {
        String tagIds = presenter.getTagMarker(sort_type);
        // The first image's task id is read before saving; an empty list makes get(0) throw before
        // anything is written.
        String taskId = ((ScanImage) images.get(0)).getTaskId();
        ScanFileRecord task = new ScanFileRecord();
        task.setName(name);
        task.setTagIds(tagIds);
        task.setUpload(upload);
        task.setReverse(reverse);
        // The enhance mode and sort type go to the batch save, not onto the record itself.
        ScanRecordHelper.saveTaskBatch(images, sort_enhance_mode, sort_type, task);
        // Local image data is cleared after the batch save and before the read-back.
        AppUtils2.clearLocalImageData();
        // The emitted value is the record fetched back by task id, not the task object built
        // above.
        ScanFileRecord saved = DataManager2.getScannerResultByLocalId(taskId);
        ((ScannerSortOperationActivity) presenter.view).task = saved;
        emitter.onNext(saved);
        emitter.onComplete();
    }

    public SaveTaskSource(ScanSortPresenter scanSortPresenter, int sortType, ArrayList images, String name, boolean upload, boolean reverse, int sortEnhanceMode) {
        this.presenter = scanSortPresenter;
        this.sort_type = sortType;
        this.images = images;
        this.name = name;
        this.upload = upload;
        this.reverse = reverse;
        this.sort_enhance_mode = sortEnhanceMode;
    }
}
