package com.evledex.asrsdk.ui.dispatch.widget

import android.view.Gravity
import unnamed.ApiCallback
import io.reactivex.disposables.Disposable
import unnamed.ToastUtil

/**
 * Callback for deletion. er must be non-null, because every method dereferences it with !!.
 */
class DeleteCallback(val er:CombinationDetailView?) :ApiCallback<String> {

    override fun onSubscribe(d: Disposable) {
        CombinationDetailView.getDisposables(er!!).add(d)
        CombinationDetailView.showLoading(er)
    }

    override fun onError(error: String?) {
        CombinationDetailView.hideLoading(er!!)
        ToastUtil.showToastWithGravity(error ?: "请求发生异常", Gravity.CENTER)
    }

    override fun onComplete() {
        CombinationDetailView.hideLoading(er!!)
    }

    override fun onSuccess(response: String?) {
        CombinationDetailView.hideLoading(er!!)
        // A non-null response text is shown as-is; otherwise a default message appears.
        ToastUtil.showToastWithGravity(response ?: "删除成功", Gravity.CENTER)
        CombinationDetailView.getDispatchCenterListener(er)?.refresh()
        CombinationDetailView.postHideKeyboardOf(er)
        CombinationDetailView.getOperationListener(er)?.onCombinationDeleted(CombinationDetailView.getCombination(er))
    }

    override fun onCancel() {
        CombinationDetailView.hideLoading(er!!)
    }


}
