/*
 * Observes an OCR request for ScannerBatPresenter, whose view must be a ScannerBatActivity.
 * Subscribing shows the loading view and hands the disposable to the presenter. An error shows a
 * network or request-failure toast, hides loading and opens the word preview with no record.
 * Completion continues with processPagesBatch from index 0 when files holds any result; otherwise
 * it runs exportAllPages.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OcrSubscriber implements Observer {
    public final ScannerBatPresenter owner;
    public final List pages;
    public final ScanWordTask[] files;

    public OcrSubscriber(ScannerBatPresenter owner,List pages,ScanWordTask[] files){
        this.owner=owner;
        this.pages=pages;
        this.files=files;
    }

    @Override
    public void onNext(Object t){
        String word = (String) t;
    }

    @Override
    public void onError(Throwable e){
        // The toast depends on connectivity at the moment of failure: offline gets the network
        // message, online gets the request-failure message.
        if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
            ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_xunfei_request_fail));
        }
        ((ScannerBatActivity)owner.view).ocrLoadingView.hide();
        ((ScannerBatActivity)owner.view).openWordPreview(pages,(ScanWordTask) null,true);
    }

    @Override
    public void onSubscribe(Disposable d){
        ((ScannerBatActivity)owner.view).ocrLoadingView.show();
        owner.addDisposable(d);
    }

    @Override
    public void onComplete(){
        // Stops at the first non-null entry. An array that is all null, or empty, takes the
        // exportAllPages path.
        boolean any=false;
        for (ScanWordTask r:files){
            if (r!=null){
                any=true;
                break;
            }
        }
        if (any){
            ScannerBatPresenter.processPagesBatch(owner,files,0,pages);
        }else{
            ScannerBatPresenter.exportAllPages(owner,pages);
        }
    }
}
