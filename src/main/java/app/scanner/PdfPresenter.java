/*
 * Deletes, watermarks and renames stored PDF records for an ItemActionListener view. Deletion and
 * renaming run on RxJava's single scheduler, so they execute one at a time off the main thread,
 * and they report back on the main thread. Each subscription is registered with the presenter.
 * Watermarking is delegated to PdfExporter, and this class only records the new path.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PdfPresenter extends BasePresenter<ItemActionListener> {

    /**
     * Used as the map step of deletePdf: it removes the database row in a transaction first, then
     * the files, and returns the same record.
     */
    public static DocumentRecord2 deleteRecord(DocumentRecord2 pdfRecord) {
        DocumentRecord2[] pdfRecords = new DocumentRecord2[]{pdfRecord};
        DataManager2.session.pdfRecordDao.deleteInTx(pdfRecords);
        ScanUtils.deletePdfFiles(pdfRecord);
        return pdfRecord;
    }

    public PdfPresenter(ItemActionListener view) {
        super(view);
    }


    public void deletePdf(DocumentRecord2 record) {
        Observable.just(record)
                .subscribeOn(Schedulers.single())
                .map(PdfPresenter::deleteRecord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PdfPresenter.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        DocumentRecord2 pdfRecord = (DocumentRecord2) value;
                        // The view is notified without the record; any failure in deleteRecord
                        // arrives in onError and shows a toast.
                        view.onFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_delete_pdf_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void addWatermark(DocumentRecord2 recordLocal, File waterFile, float angle, PdfExporter.ResultCallback callback) {
        File pdfFile = new File(recordLocal.getPdf_local_path());
        PdfExporter.watermarkPdf(pdfFile, waterFile, recordLocal.getWaterMark(), angle, new PdfExporter.ResultCallback() {
            @Override
            public void onResult(List<String> outputPaths) {
                // Only the first output path is stored as the watermarked copy, and the caller's
                // callback, if any, is told even when the list is empty.
                if (outputPaths.size() > 0) {
                    recordLocal.setPdf_local_water_path(outputPaths.get(0));
                    DataManager2.updatePdfRecord(recordLocal);
                }
                if (callback != null) {
                    callback.onResult(outputPaths);
                }
            }
        });
    }

    public void renamePdf(DocumentRecord2 record) {

        Observable.just(record)
                .subscribeOn(Schedulers.single())
                .map(recordo -> {
                    DocumentRecord2 pdfRecord = null;
                    File file = new File(record.getPdf_local_path());
                    // The new path is the task directory string followed by the show name and
                    // .pdf, so a show name of Report gives Report.pdf there.
                    String newPdfPath = PdfExporter.getTaskDirectory(record.getLocal_id(), record.getTask_id()) + record.getPdf_show_name() + ".pdf";
                    File newPdfFile = new File(newPdfPath);
                    File parentFile = newPdfFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // If the move fails, null is returned; RxJava 2 turns a null from map into an
                    // error, so the rename-fail toast is shown.
                    if (AppUtils2.moveFile(file, newPdfFile)) {
                        // The watermarked copy is moved only when watermarking was edited and a
                        // path is stored; if renameTo fails, the old watermark path is kept.
                        if (record.isEditWaterMark()
                                && !TextUtils.isEmpty(record.getPdf_local_water_path())) {
                            File waterPdfFile = new File(record.getPdf_local_water_path());
                            String newWaterFilePath = PdfExporter.getWaterDirectory(record.getLocal_id(), record.getTask_id()) + record.getPdf_show_name() + ".pdf";
                            File newWaterPdfFile = new File(newWaterFilePath);
                            if (waterPdfFile.exists()) {
                                if (waterPdfFile.renameTo(newWaterPdfFile)) {
                                    record.setPdf_local_water_path(newWaterFilePath);
                                }
                            }
                        }

                        record.setPdf_local_path(newPdfFile.getAbsolutePath());
                        // The local timestamp is refreshed, and the record is reread by id after
                        // saving so that the view receives the stored state.
                        record.setTimestamp_local(new Date());
                        DataManager2.updatePdfRecord(recordo);
                        pdfRecord = DataManager2.getPdfRecordById(recordo.getId());
                    }
                    return pdfRecord;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PdfPresenter.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        DocumentRecord2 pdfRecord = (DocumentRecord2) value;
                        view.onItemSelected(pdfRecord);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_file_rename_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
