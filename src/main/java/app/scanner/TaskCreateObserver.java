package app.scanner;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.c72;
import unnamed.i72;
import unnamed.l72;
import unnamed.x62;

/**
 * After the task is created, recognizes every photo and then starts AI analysis with the filled
 * results.
 */
public class TaskCreateObserver implements c72 {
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
    public void onSubscribe(l72 d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object o) {
        ExportTask exportTask = (ExportTask) o;
        TaskStats.record(exportTask.getFront_task_id(), "AI解文");
        // ========== 批量解析识别
        List<PhotoBean> photos = LocalDataStore.getBitmapsForScanner(exportTask);
        String taskMd5 = FileUtils.computeMd5(photos);
        int initSize = photos.size();
        // One slot per photo, each filled at its own index, so results stay aligned with photos;
        // an empty photo list means no loaders.
        WordRecord[] results = new WordRecord[initSize];
        List<x62<String>> observables = new ArrayList<>();
        for (int i = 0; i < initSize; i++) {
            x62<String> c = x62.w(i).K(presenter.ioScheduler)
                    .x(new PictureLoader(presenter, photos, results));
            observables.add(c);
        }
        // The same callback goes to the observer and to the runner, so both report through one
        // path.
        AiAnalyseCallback callback = new AiAnalyseCallback(presenter, exportTask, taskMd5, functionType);
        x62.y(observables).K(presenter.ioScheduler)
                .z(i72.a())
                .a(new AiAnalyseObserver(presenter, exportTask, taskMd5, functionType, results, photos, forceRefresh, mode, callback, new AiAnalyseRunner(presenter, exportTask, taskMd5, functionType, callback)));
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Creation failure is only logged and toasted; no recognition or analysis starts.
        ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_task_create_error));
    }

    @Override
    public void onComplete() {

    }
}
