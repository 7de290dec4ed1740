/*
 * Reports the result of a delete request for the combination in a CombinationDetailView and,
 * unlike the save path, leaves the bean unchanged. Each terminal path dismisses the loading
 * dialog, and an error shows a centred toast with a default message when none is given.
 */
package com.evledex.asrsdk.ui.dispatch.widget

import android.view.Gravity
import unnamed.ApiCallback
import io.reactivex.disposables.Disposable
import unnamed.ToastUtil

/**
 * Callback for deletion. detailView must be non-null, because every method dereferences it with !!.
 */
class DeleteCallback(val detailView:CombinationDetailView?) :ApiCallback<String> {

    override fun onSubscribe(d: Disposable) {
        CombinationDetailView.getDisposables(detailView!!).add(d)
        CombinationDetailView.showLoading(detailView)
    }

    override fun onError(error: String?) {
        CombinationDetailView.hideLoading(detailView!!)
        ToastUtil.showToastWithGravity(error ?: "请求发生异常", Gravity.CENTER)
    }

    override fun onComplete() {
        CombinationDetailView.hideLoading(detailView!!)
    }

    override fun onSuccess(response: String?) {
        CombinationDetailView.hideLoading(detailView!!)
        // Shows the server's response text as the toast when there is one, otherwise a default
        // message; the listener then receives the view's current combination.
        ToastUtil.showToastWithGravity(response ?: "删除成功", Gravity.CENTER)
        CombinationDetailView.getDispatchCenterListener(detailView)?.refresh()
        CombinationDetailView.postHideKeyboardOf(detailView)
        CombinationDetailView.getOperationListener(detailView)?.onCombinationDeleted(CombinationDetailView.getCombination(detailView))
    }

    override fun onCancel() {
        CombinationDetailView.hideLoading(detailView!!)
    }


}
