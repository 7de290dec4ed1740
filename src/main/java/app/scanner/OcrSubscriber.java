package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;

import java.util.List;

import unnamed.c72;
import unnamed.l72;

/**
 * Requires owner.view to be a ScannerBatActivity, because the loading view and the word preview
 * are reached through that cast.
 */
public class OcrSubscriber implements c72 {
    public final ScannerBatPresenter owner;
    public final List pages;
    public final WordRecord[] files;

    public OcrSubscriber(ScannerBatPresenter owner,List pages,WordRecord[] files){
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
        // The toast depends on network availability. Either way, the preview opens with a null
        // record.
        if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
            ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_xunfei_request_fail));
        }
        ((ScannerBatActivity)owner.view).ocrLoadingView.hide();
        ((ScannerBatActivity)owner.view).openWordPreview(pages,(WordRecord) null,true);
    }

    @Override
    public void onSubscribe(l72 d){
        ((ScannerBatActivity)owner.view).ocrLoadingView.show();
        owner.addDisposable(d);
    }

    @Override
    public void onComplete(){
        boolean any=false;
        for (WordRecord r:files){
            if (r!=null){
                any=true;
                break;
            }
        }
        // If at least one slot holds a record, batch processing starts at index 0. If all slots
        // are null, every page goes to exportAllPages.
        if (any){
            ScannerBatPresenter.processPagesBatch(owner,files,0,pages);
        }else{
            ScannerBatPresenter.exportAllPages(owner,pages);
        }
    }
}
