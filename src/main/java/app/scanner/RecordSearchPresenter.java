/*
 * Presenter that queries document records and deletes selected ones off the main thread,
 * delivering results to the RecordCallback on the main thread. Both pipelines register their
 * disposables with the base presenter so they can be disposed later. Errors are only printed, so
 * the view gets no callback on failure.
 */
package app.scanner;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

/**
 * 记录搜索Presenter
 *
 */
public class RecordSearchPresenter extends BasePresenter<RecordCallback> {

    public RecordSearchPresenter(RecordCallback view) {
        super(view);
    }

    /**
     * The search key and user id travel as a two-element array. The lookup runs on the io
     * scheduler, and the resulting list, even an empty one, goes to onRecordsUpdated unchanged. A
     * null result ends in onError under RxJava 2, so the view is not updated in that case.
     */
    public void queryAndShow(final String searchKey, final String userId) {
        Observable.just(new String[]{searchKey, userId}).subscribeOn(Schedulers.io()).map(new Function() {
            public final Object apply(Object it) {
                String[] args = (String[]) it;
                return DataManager2.getPdfRecordsByTaskOrLocal(args[0], args[1]);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object it) {
                List<DocumentRecord2> records = (List<DocumentRecord2>) it;
                view.onRecordsUpdated(records);
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 删除并通知更新
     *
     * @param pdfs 要删除的pdf列表
     */
    public void saveAndNotify(List<DocumentRecord2> pdfs) {
        // Each record is emitted and deleted separately. The order of subscribeOn, map and observeOn decides which
        // scheduler runs deleteRecord, so moving map changes where the deletion runs.
        Observable.fromIterable(pdfs).subscribeOn(Schedulers.single()).map(new Function() {
            @Override
            public Object apply(Object obj) {
                return deleteRecord((DocumentRecord2) obj);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object it) {
                // Only records that still carry an id are reported, and nothing is sent once the
                // view is gone. An empty input list completes with no callbacks.
                DocumentRecord2 docRecord = (DocumentRecord2) it;
                if (view != null && docRecord.getId() != null) {
                    view.onRecordUpdated(docRecord);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Deletes the database row in a single-element transaction before removing its files, then
     * returns the same object so the stream can report it. It is static and touches no presenter
     * state, so it can run on any scheduler.
     */
    public static DocumentRecord2 deleteRecord(DocumentRecord2 ret) {
        DocumentRecord2[] pdfRecords = {ret};
        DataManager2.session.pdfRecordDao.deleteInTx(pdfRecords);
        ScanUtils.deletePdfFiles(ret);
        return ret;
    }
}
