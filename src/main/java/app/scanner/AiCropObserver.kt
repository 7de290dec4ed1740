package app.scanner

import cn.evledex.cloudscanner.homepage.SingleCropActivity
import cn.evledex.cloudscanner.homepage.CloudScannerFeatureListActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Opens the crop screen on the imported pages once the image engine is ready; otherwise says why
 * it cannot.
 */
class AiCropObserver(private val activity: CloudScannerFeatureListActivity, private val task: EditParams) : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(ready: Boolean) {
        if (ready) {
            SingleCropActivity.start(activity, task)
        } else {
            ToastUtils2.showBottomToast("图像引擎初始化失败")
        }
    }

    override fun onError(e: Throwable) {
        ToastUtils2.showBottomToast("图像引擎初始化失败")
    }

    override fun onComplete() {}
}
