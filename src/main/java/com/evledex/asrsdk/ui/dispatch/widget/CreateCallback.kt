/*
 * Handles the result of a create request for the combination shown in a CombinationDetailView,
 * using the view's companion accessors because its state is private. On success, the response
 * string becomes the new id and the typed name and current members are copied into the bean. The
 * refresh, the keyboard hide and onCombinationSaved then follow, in that order. Each terminal path
 * dismisses the loading dialog.
 */
package com.evledex.asrsdk.ui.dispatch.widget

import android.view.Gravity
import unnamed.ApiCallback
import io.reactivex.disposables.Disposable
import unnamed.ToastUtil

/**
 * Callback for creating a combination. detailView must be non-null, because every method dereferences it
 * with !!.
 */
class CreateCallback(val detailView:CombinationDetailView?) :ApiCallback<String> {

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

    /**
     * The bean is filled before any listener runs, so onCombinationSaved receives the new id.
     */
    override fun onSuccess(response: String?) {
        val combination = CombinationDetailView.getCombination(detailView!!)
        combination.id = response
        combination.name = CombinationDetailView.getTrimmedName(detailView)
        combination.members.clear()
        combination.members.addAll(CombinationDetailView.getMembers(detailView))
        combination.generateDisplayMemberName()
        CombinationDetailView.hideLoading(detailView)
        ToastUtil.showToastWithGravity("创建成功", Gravity.CENTER)
        CombinationDetailView.getDispatchCenterListener(detailView)?.refresh()
        CombinationDetailView.postHideKeyboardOf(detailView)
        CombinationDetailView.getOperationListener(detailView)?.onCombinationSaved(combination)
    }

    override fun onCancel() {
        CombinationDetailView.hideLoading(detailView!!)
    }


}
