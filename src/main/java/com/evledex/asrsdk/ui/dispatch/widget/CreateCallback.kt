package com.evledex.asrsdk.ui.dispatch.widget

import android.view.Gravity
import unnamed.ApiCallback
import io.reactivex.disposables.Disposable
import unnamed.ToastUtil

/**
 * Callback for creating a combination. er must be non-null, because every method dereferences it
 * with !!.
 */
class CreateCallback(val er:CombinationDetailView?) :ApiCallback<String> {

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
        val combination = CombinationDetailView.getCombination(er!!)
        // The server response string becomes the new combination's id.
        combination.id = response
        combination.name = CombinationDetailView.getTrimmedName(er)
        combination.members.clear()
        // Copies the view's current members and trimmed name, read when the response arrives.
        combination.members.addAll(CombinationDetailView.getMembers(er))
        combination.generateDisplayMemberName()
        CombinationDetailView.hideLoading(er)
        ToastUtil.showToastWithGravity("创建成功", Gravity.CENTER)
        CombinationDetailView.getDispatchCenterListener(er)?.refresh()
        CombinationDetailView.postHideKeyboardOf(er)
        CombinationDetailView.getOperationListener(er)?.onCombinationSaved(combination)
    }

    override fun onCancel() {
        CombinationDetailView.hideLoading(er!!)
    }


}
