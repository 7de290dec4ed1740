/*
 * Converts one edited page to Excel or Word through two flows with the same first step. On the io
 * scheduler, the given bitmap is written as the image's enhanced JPEG. Then, on the main thread,
 * the stored image is updated and OCR starts: table recognition for Excel, document recognition
 * for Word. On success, each flow deletes text-record edits keyed by the task's combined image
 * name and by the image's selId, puts the crop rect on the result, saves it and reports to the
 * view. Every subscription is registered through addDisposable so the presenter can cancel it.
 */
package app.scanner;

import android.graphics.Bitmap;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


/**
 * OCR操作Presenter
 * 封装字转Excel和字转Word的业务逻辑
 */
public class OcrPresenter extends BasePresenter<ResultCallback> {

    /**
     * The view is passed to BasePresenter; the callbacks below report through its view field.
     */
    public OcrPresenter(app.scanner.ResultCallback view) {
        super(view);
    }

    /**
     * 字转Excel
     * @param photoBean 待保存的照片
     * @param saveBitmap 保存的位图
     * @param cropRect 裁剪矩形
     */
    public void enhanceAndSave(ScanImage photoBean, Bitmap saveBitmap, String cropRect) {
        // Handles the table OCR reply started in onNext below.
        EmptyCallback callback = new EmptyCallback() {
            @Override
            public void onResult(Object o) {
                ExcelRecordEntity result = (ExcelRecordEntity) o;
                String taskId = photoBean.getTaskId();
                // The name is built from every image of the task in sorted order, so edits keyed
                // on the whole task are dropped along with those of this page.
                List<ScanImage> beanList = DataManager2.getSortedBitmapsByTaskId(taskId);
                String fileName = FileUtils.buildSelImage(beanList);
                DataManager2.deleteTextRecordEditsByRecordId(fileName);
                DataManager2.deleteTextRecordEditsByRecordId(photoBean.getSelId());
                // The crop rect is set before saving so the stored record keeps it.
                result.setExcelCropRect(cropRect);
                DataManager2.saveExcelRecord(result);
                view.onFinish();
                view.onExcelResult(result);
            }

            @Override
            public void onFail(String msg) {
                // With no network a fixed message is shown; otherwise the server message. Both
                // paths end the view's waiting state.
                if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
                    ToastUtils2.showBottomToast(FileUtils.getStringById(R.string.cls_ocr_net_fail));
                } else {
                    ToastUtils2.showBottomToast(msg);
                }
                view.onFinish();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }
        };

        // 先保存增强后的图片，再识别
        Observable.just(photoBean)
                .subscribeOn(Schedulers.io())
                .map(image -> {
                    // Any old enhanced file is deleted and the parent folder is created if
                    // missing, then the bitmap is written at JPEG quality 100.
                    String path = FileUtils.getEnhanceFilePath(photoBean);
                    File f = new File(path);
                    if (f.exists()) {
                        FileUtils.deleteFileIfExists(f);
                    }
                    File parent = new File(f.getParent());
                    if (!parent.exists()) {
                        FileUtils.ensureDirExists(f.getParent());
                    }
                    FileUtils.saveBitmapAsJpeg(saveBitmap, f.getAbsolutePath(), 100);
                    // image is the same object as photoBean, because the stream starts from
                    // Observable.just(photoBean), so the new path is visible on both.
                    image.setEnhancePath(f.getAbsolutePath());
                    return image;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        ScanImage bean = (ScanImage) value;
                        // Saves photoBean, which now carries the new enhance path, before
                        // recognition starts.
                        DataManager2.updateBitmap(photoBean);
                        OcrApi.recognizeTableAsync(bean, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure while writing the file ends here with a generic message; no
                        // OCR request is sent.
                        ToastUtils2.showBottomToast(FileUtils.getAppContext().getString(R.string.cls_ocr_fail));
                        view.onFinish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 字转Word
     * @param photoBean 待保存的照片
     * @param saveBitmap 保存的位图
     * @param cropRect 裁剪矩形
     */
    public void convertToWord(ScanImage photoBean, Bitmap saveBitmap, String cropRect) {
        // Handles the document OCR reply for the Word flow.
        EmptyCallback callback = new EmptyCallback() {
            @Override
            public void onResult(Object o) {
                ScanWordTask result = (ScanWordTask) o;
                String taskId = photoBean.getTaskId();
                List<ScanImage> beanList = DataManager2.getSortedBitmapsByTaskId(taskId);
                String fileName = FileUtils.buildSelImage(beanList);
                DataManager2.deleteTextRecordEditsByRecordId(fileName);
                DataManager2.deleteTextRecordEditsByRecordId(photoBean.getSelId());
                result.setWordCropRect(cropRect);
                DataManager2.saveWordRecord(result);
                // A total of 0 counts as an empty result, so recognition is retried through
                // recognizeDocumentRx and the view is not told here.
                if (result.getWordTotal() == 0) {
                    OcrApi.recognizeDocumentRx(photoBean, new OcrCallback(OcrPresenter.this, cropRect));
                } else {
                    view.onFinish();
                    view.onWordResult(result);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failure shows no message here and falls back to the same second recognition
                // path as an empty result.
                OcrApi.recognizeDocumentRx(photoBean, new OcrCallback(OcrPresenter.this, cropRect));
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }
        };


        // Same save-then-recognize pipeline as enhanceAndSave; only the recognition call differs.
        Observable.just(photoBean)
                .subscribeOn(Schedulers.io())
                .map(image -> {
                    String path = FileUtils.getEnhanceFilePath(photoBean);
                    File f = new File(path);
                    if (f.exists()) {
                        FileUtils.deleteFileIfExists(f);
                    }
                    File parent = new File(f.getParent());
                    if (!parent.exists()) {
                        FileUtils.ensureDirExists(f.getParent());
                    }
                    FileUtils.saveBitmapAsJpeg(saveBitmap, f.getAbsolutePath(), 100);
                    image.setEnhancePath(f.getAbsolutePath());
                    return image;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        ScanImage bean = (ScanImage) value;
                        DataManager2.updateBitmap(photoBean);
                        OcrApi.recognizeDocumentWithCallback(bean, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showBottomToast(FileUtils.getAppContext().getString(R.string.cls_ocr_fail));
                        view.onFinish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
