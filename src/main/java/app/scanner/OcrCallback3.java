/*
 * Result handler for an OCR job whose result is an ExcelRecordEntity. On success it passes the PDF
 * records, the record and the original images to the presenter's showPdfResult. On failure it
 * shows a toast, hides the loading view and opens the Excel preview with no record. Its disposable
 * is registered with the presenter so the job can be disposed with the presenter. presenter.view
 * must be a ScannerPreviewActivity, because the failure path casts it.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * OCR回调处理器
 * 实现ResultCallback4接口，处理OCR任务的完成、失败和取消事件
 * 负责将OCR识别结果通过ScanPreviewPresenter显示到界面上
 */
public class OcrCallback3 implements ResultCallback4 {
    
    /**
     * presenter: 扫描预览Presenter，负责处理OCR结果和界面更新
     */
    public final ScanPreviewPresenter presenter;
    
    /**
     * images: 扫描图片列表，用于OCR处理和结果展示
     */
    public final List images;
    
    /**
     * records: PDF记录实体列表，用于保存扫描记录
     */
    public final List records;
    
    /**
     * 构造函数
     * @param presenter ScanPreviewPresenter实例，用于处理OCR结果
     * @param images 扫描图片列表
     * @param records PDF记录实体列表
     */
    public OcrCallback3(ScanPreviewPresenter presenter, List images, List records) {
        this.presenter = presenter;
        this.images = images;
        this.records = records;
    }

    @Override
    public void onFail(String it) {
        // OCR失败回调，显示错误提示并打开Excel预览
        if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
            // With no network the toast shows the network-failure message; with a connection the
            // failure is reported as a request failure.
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_ocr_back_request_fail));
        }
        // 停止加载动画并打开Excel预览
        ((ScannerPreviewActivity) presenter.view).ocrLoadingView.hide();
        ((ScannerPreviewActivity) presenter.view).openExcelPreview(images, (ExcelRecordEntity) null, true);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // RxJava订阅回调，将Disposable添加到Presenter中管理
        presenter.addDisposable(disposable);
    }

    @Override
    public void onResult(Object it) {
        // OCR成功回调，将识别结果传递给Presenter处理
        ExcelRecordEntity excelRecord = (ExcelRecordEntity) it;
        presenter.showPdfResult(records, excelRecord, images);
    }

    @Override
    public void onComplete() {
        // OCR完成回调，当前无需特殊处理
    }

    @Override
    public void onCancel() {
        // OCR取消回调，当前无需特殊处理
    }
}
