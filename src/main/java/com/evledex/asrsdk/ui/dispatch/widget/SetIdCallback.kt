/*
 * Stores a server-issued id in a given CombinationBean once a request succeeds, showing the
 * supplied view's loading dialog while the request runs. Unlike the other callbacks, it leaves the
 * bean's name and members alone and shows no toast. Failures go to the optional
 * CombinationStateListener, and success notifies the view's operation listener before the optional
 * CombinationCreateListener.
 */
package com.evledex.asrsdk.ui.dispatch.widget

import com.evledex.asrsdk.bean.CombinationBean
import unnamed.ApiCallback
import io.reactivex.disposables.Disposable
import unnamed.CombinationStateListener
import unnamed.CombinationCreateListener

 /**
  * The view must be non-null, since every method dereferences it with !!; the bean passed in here
  * is the one updated, not the view's own combination.
  */
 class SetIdCallback(detailView: CombinationDetailView?, error: CombinationStateListener?, combination: CombinationBean, success: CombinationCreateListener?) :ApiCallback<String> {
     private val combinationDetailView: CombinationDetailView? =detailView
     private val bean: CombinationBean = combination
    private val errorCallback: CombinationStateListener? = error
    private val successCallback: CombinationCreateListener? = success

    override fun onSubscribe(d: Disposable) {
        CombinationDetailView.getDisposables(combinationDetailView!!).add(d)
        CombinationDetailView.showLoading(combinationDetailView)
    }

    override fun onError(error: String?) {
        CombinationDetailView.hideLoading(combinationDetailView!!)
        errorCallback?.onFailure(error ?: "请求发生异常")
    }

    override fun onComplete() {
        CombinationDetailView.hideLoading(combinationDetailView!!)
    }

    override fun onSuccess(response: String?) {
        bean.id = response
        bean.generateDisplayMemberName()
        CombinationDetailView.hideLoading(combinationDetailView!!)
        CombinationDetailView.getOperationListener(combinationDetailView)?.onCombinationSaved(bean)
        successCallback?.onSuccess()
    }

    override fun onCancel() {
        CombinationDetailView.hideLoading(combinationDetailView!!)
    }


}
