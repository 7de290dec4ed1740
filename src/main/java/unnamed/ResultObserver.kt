/*
 * Observer that hands each HttpResultEntity to a RequestBuilder: a "200" code goes to
 * successListener or, with a null result, to emptyListener; other codes and thrown errors go to
 * errorListener, and the subscription is registered with the presenter.
 */
package unnamed

import com.evledex.asrsdk.bean.HttpResultEntity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ResultObserver<T>(private val presenter: Presenter<*>, private val result: RequestBuilder<T>) : Observer<HttpResultEntity<T>> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        presenter.addDisposable(d)
    }

    override fun onNext(t: HttpResultEntity<T>) {
        when {
            "200" == t.code -> {
                if (null != t.result) {
                    result.successListener(t.result!!)
                } else {
                    result.emptyListener()
                }
            }
            else -> {
                result.errorListener(t.message)
            }
        }
    }

    override fun onError(e: Throwable) {
        result.errorListener(ResultHelper.getErrorMessage(e))
    }
}
