package unnamed

import com.evledex.asrsdk.bean.HttpResultEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File

/**
 * Presenter of the record screens: plain work off the main thread, server requests that unwrap
 * the result entity, and file downloads.
 */
abstract class BasePresenter2<V>(view: V) : Presenter<V>(view) {

    val apiRequest: ApiService by lazy { ApiService.get() }

    /** Runs the observable on an io thread and delivers its value or error message on the main thread. */
    fun <T> subscribe(observable: Observable<T>, onResult: Presenter.ResultCallback<T>, onError: Presenter.ErrorCallback) {
        addDisposable(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult.onResult(it) }, { onError.onError(getErrorMessage(it)) }))
    }

    fun <T> subscribeLocal(observable: Observable<T>, onResult: Presenter.ResultCallback<T>, onError: Presenter.ErrorCallback) =
        subscribe(observable, onResult, onError)

    fun <T> subscribeRequest(observable: Observable<HttpResultEntity<T>>, onResult: Presenter.ResultCallback<T>, onError: Presenter.ErrorCallback) =
        request(observable, onResult, onError)

    fun <T> requestData(showLoading: Boolean, observable: Observable<HttpResultEntity<T>>, resultListener: RequestBuilder<T>.() -> Unit) =
        subscribeResult(showLoading, observable, resultListener)

    fun <T, R : Any> requestMapped(observable: Observable<HttpResultEntity<T>>, function: (T) -> R, success: (R) -> Unit, error: ((String) -> Unit)? = null) =
        map(observable, function, success, error)

    /** Writes the body to path on an io thread, then hands the path over on the main thread. */
    fun download(observable: Observable<ResponseBody>, path: String, onResult: Presenter.ResultCallback<String>, onError: Presenter.ErrorCallback) {
        subscribe(observable.map { body ->
            val file = File(path)
            file.parentFile?.mkdirs()
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            path
        }, onResult, onError)
    }
}
