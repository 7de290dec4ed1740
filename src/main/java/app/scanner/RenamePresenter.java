/*
 * Renames a document's PDF on disk to its display name and pushes the updated database record to
 * the view on the main thread. The rename and the database work run on RxJava's single shared
 * background thread, so renames are processed one after another, and the subscription is
 * registered with the presenter.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class RenamePresenter extends BasePresenter<ResultCallback2> {
    public RenamePresenter(ResultCallback2 view) {
        super(view);
    }

    public void renamePdf(DocumentRecord2 record) {
        Observable.just(record).subscribeOn(Schedulers.single())
                .map(doc -> {
                    File srcFile = new File(record.getPdf_local_path());
                    // The target path is the task directory, then the show name, then .pdf; for
                    // example, show name Report becomes the task directory string followed by
                    // Report.pdf.
                    String destPath = PdfExporter.getTaskDirectory(record.getLocal_id(), record.getTask_id()) + record.getPdf_show_name() + ".pdf";
                    File destFile = new File(destPath);
                    // When renameTo returns false, the record is left untouched, and neither the
                    // path nor the timestamp changes.
                    if (srcFile.renameTo(destFile)) {
                        record.setPdf_local_path(destFile.getAbsolutePath());
                        record.setTimestamp_local(new Date());
                        DataManager2.updatePdfRecord(doc);
                        // The record is read back by id, so the view receives the stored version
                        // rather than the edited instance.
                        return DataManager2.getPdfRecordById(doc.getId());
                    } else {
                        // RxJava 2 rejects a null returned from map with a NullPointerException,
                        // so a failed rename ends in onError and shows the rename-failure toast.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DocumentRecord2>() {
                    @Override
                    public void onSubscribe(Disposable ct) {
                        addDisposable(ct);
                    }

                    @Override
                    public void onNext(DocumentRecord2 file) {
                        view.onResult(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showBottomToast(FileUtils.getAppContext().getString(R.string.cls_file_rename_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
