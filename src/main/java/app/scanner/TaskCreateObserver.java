/*
 * Observes creation of an export task and starts AI analysis of its pages. For the created task,
 * it tags the record, loads its images and computes their combined MD5. Each image is run through
 * a PictureLoader on the presenter's io scheduler, and all loaders fill one results array by
 * position. The merged stream is handled on the main thread by an AiAnalyseObserver, which gets
 * the task, hash, function type, mode, refresh flag and a runner. A creation error shows a toast.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class TaskCreateObserver implements Observer {
    public final ScanSortPresenter presenter;
    public final AiFunction functionType;
    public final int mode;
    public final boolean forceRefresh;

    public TaskCreateObserver(ScanSortPresenter presenter, AiFunction functionType,
                               int mode, boolean forceRefresh) {
        this.presenter = presenter;
        this.functionType = functionType;
        this.mode = mode;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object o) {
        ScanFileRecord exportTask = (ScanFileRecord) o;
        ScanRecordHelper.addTagToRecord(exportTask.getFront_task_id(), "AI解文");
        // ========== 批量解析识别
        List<ScanImage> photos = DataManager2.getBitmapsForScanner(exportTask);
        // This hash of all images goes with the task into the callback, observer and runner below.
        String taskMd5 = FileUtils.getImagesMd5(photos);
        int initSize = photos.size();
        // Sized to the photo count; each PictureLoader writes the slot for its own index.
        ScanWordTask[] results = new ScanWordTask[initSize];
        List<Observable<String>> observables = new ArrayList<>();
        for (int i = 0; i < initSize; i++) {
            // One observable per index, each subscribed on the io scheduler, so the pages can load
            // at the same time.
            Observable<String> c = Observable.just(i).subscribeOn(presenter.ioScheduler)
                    .map(new PictureLoader(presenter, photos, results));
            observables.add(c);
        }
        AiAnalyseCallback callback = new AiAnalyseCallback(presenter, exportTask, taskMd5, functionType);
        // merge does not keep order, so results rely on array positions, not on emission order.
        Observable.merge(observables).subscribeOn(presenter.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AiAnalyseObserver(presenter, exportTask, taskMd5, functionType, results, photos, forceRefresh, mode, callback, new AiAnalyseRunner(presenter, exportTask, taskMd5, functionType, callback)));
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_task_create_error));
    }

    @Override
    public void onComplete() {

    }
}
