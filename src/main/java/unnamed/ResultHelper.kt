/*
 * Wraps RxJava requests that return HttpResultEntity so callers get either a result or an error
 * string through a RequestBuilder's callbacks. Each helper first runs the caller's builder lambda
 * to fill in those callbacks, then subscribes with the work on the io scheduler. In most helpers
 * the results are delivered on the Android main thread, while requestInBackground stays on io. A
 * code of "200" counts as success everywhere, and any other code turns the entity's message into
 * an error. The Presenter helpers hand their Disposable to the presenter through addDisposable,
 * and getErrorMessage turns any Throwable into the text given to errorListener.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.HttpResultEntity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

/**
 * 成功后通知结果
 */
internal fun <T> RequestBuilder<T>.notifySuccess(entity: HttpResultEntity<T>): HttpResultEntity<T> {
    // getResultOrThrow throws for any code but "200", so countListener only sees a successful
    // result, and the exception fails the surrounding map in requestInBackground.
    val result = entity.getResultOrThrow()
    countListener?.invoke(result)
    return entity
}

/**
 * Unwraps each entity into its result; a non-"200" code throws inside map, so subscribers get
 * onError carrying the entity's message, delivered on the main thread.
 */
fun <T> Observable<HttpResultEntity<T>>.setResult(): Observable<T> =
        this
                .map { it.getResultOrThrow() }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

/**
 * Only the exact string "200" counts as success; any other code, including null, throws an
 * Exception with the entity's message.
 */
fun <T> HttpResultEntity<T>.getResultOrThrow(): T {
    return when (code) {
        "200" -> result
        else -> throw Exception(message)
    }
}

/**
 * 使用结果mapping包裹请求
 */
@SuppressLint("CheckResult")
fun <T> requestResult(ctx: Context, resultListener: RequestBuilder<T>.() -> Unit) {
    // The builder lambda runs synchronously on the calling thread before the chain is built, so
    // the callbacks it sets are in place when the request starts.
    val result = RequestBuilder<T>()
    result.resultListener()
    // just(1) only triggers a single emission; its value is ignored and the supplier's return
    // becomes the item.
    Observable.just(1)
            //数据请求完成
            .map {
                // RxJava 2 does not allow null items, so a missing supplier or a null return ends
                // in the error callback below.
                result.supplier?.invoke()
            }
            .doOnSubscribe {
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (null != it) {
                    result.successListener(it)
                } else {
                    result.errorListener("出错了")
                }
                // completeListener follows both success and error, so it runs once per request
                // whichever way it ended.
                result.completeListener()
            }, {
                // Throwables from the supplier land here and are turned into display text by
                // getErrorMessage.
                result.errorListener(getErrorMessage(it))
                result.completeListener()
            })
}

/**
 * 使用presenter包裹请求，处理错误 + mapping
 */
fun <T, R : Any> Presenter<*>.map(observable: Observable<HttpResultEntity<T>>, function: (T) -> R, success: (R) -> Unit, error: ((String) -> Unit)? = null) {
    // The code check and the caller's function run before the hop to the main thread; a non-"200"
    // code throws and is routed to onError.
    observable.map {
        if (it.code != "200") {
            throw Exception(it.message)
        }
        function(it.result)
    }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<R> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to the presenter, as the other Presenter helpers here
                    // do.
                    addDisposable(d)
                }
                override fun onNext(t: R) = success(t)
                override fun onError(e: Throwable) {
                    // Without an error callback a failure is dropped, and success is not called
                    // either.
                    error?.invoke(getErrorMessage(e))
                }
            })
}

@SuppressLint("CheckResult")
fun Presenter<*>.doRequest(resultListener: RequestBuilder<*>.() -> Unit) {
    val result = RequestBuilder<Any>()
    result.resultListener()
    Observable.just(1)
            .map {
                // countListener receives the seed value 1 before the supplier runs; the map then
                // re-emits 1.
                result.countListener?.invoke(it)
                1
            }
            //数据请求完成
            .map {
                // A missing supplier or a null return falls back to 1, so this map never emits
                // null and successListener then receives 1.
                result.supplier?.invoke() ?: 1
            }
            .doOnSubscribe {
                // This chain registers with the presenter as soon as it is subscribed.
                addDisposable(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (null != it) {
                    result.successListener(it)
                } else {
                    result.successListener(Any())
                }
                result.completeListener()
            }, {
                result.errorListener(getErrorMessage(it))
                result.completeListener()
            })
}

/**
 * 使用presenter包裹请求，处理错误
 * onSubscribe绑定disposable到presenter
 */
fun <T> Presenter<*>.subscribeResult(showLoading: Boolean, observable: Observable<HttpResultEntity<T>>, resultListener: RequestBuilder<T>.() -> Unit) {
    // view is cast to LoadingView only when showLoading is true, so a presenter whose view is not
    // a LoadingView must pass false.
    if (showLoading) {
        (view as LoadingView).showLoading()
    }
    val build = RequestBuilder<T>()
    build.resultListener()
    observable.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<HttpResultEntity<T>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // On error the loading view is hidden but completeListener is not called, since an
                // Rx sequence ends with either onError or onComplete, not both.
                override fun onError(e: Throwable) {
                    build.errorListener(getErrorMessage(e))
                    if (showLoading) {
                        (view as LoadingView).hideLoading()
                    }
                }

                // A non-"200" entity still reaches here after onNext, so in that case
                // completeListener runs after errorListener.
                override fun onComplete() {
                    if (showLoading) {
                        (view as LoadingView).hideLoading()
                    }
                    build.completeListener()
                }

                override fun onNext(t: HttpResultEntity<T>) {
                    when {
                        "200" == t.code -> {
                            // A "200" reply goes to successListener when the result is non-null,
                            // otherwise to emptyListener.
                            if (null != t.result) {
                                build.successListener(t.result!!)
                            } else {
                                build.emptyListener()
                            }
                        }
                        else -> {
                            // A non-"200" code is reported with the server message and does not
                            // end the stream, unlike getResultOrThrow, which throws.
                            build.errorListener(t.message)
                        }
                    }
                }
            })
}

/**
 * 在后台线程订阅请求并回调结果
 */
fun <T> requestInBackground(observable: Observable<HttpResultEntity<T>>, resultListener: RequestBuilder<T>.() -> Unit) {
    val result = RequestBuilder<T>()
    result.resultListener()
    // notifySuccess calls countListener and throws on a non-"200" code, so failures skip onNext
    // and reach onError.
    observable.map { result.notifySuccess(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<HttpResultEntity<T>> {
                // Every callback here arrives on an io thread, not the main thread, and
                // completeListener follows only a normal end, never onError.
                override fun onComplete() {
                    result.completeListener()
                }

                override fun onError(e: Throwable) {
                    result.errorListener(getErrorMessage(e))
                }

                override fun onNext(t: HttpResultEntity<T>) {
                    // t.result is passed as is; it has already passed the code check in
                    // notifySuccess.
                    result.successListener(t.result)
                }

                override fun onSubscribe(d: Disposable) {
                    // The Disposable goes to the builder's subscribeListener rather than to a
                    // presenter, so the caller holds it.
                    result.subscribeListener(d)
                }
            })
}

/**
 * Starts from the unknown_error text and replaces it: timeouts and SSL handshake failures get
 * fixed resources, a parse message saying an object was expected but a string was found maps to
 * no_network_error, and any other non-empty message is used as is. For example, Exception("token
 * expired") returns "token expired", while an exception with a null message keeps unknown_error.
 */
fun getErrorMessage(e: Throwable): String {
    var errorMsg = ResourceUtils.getString(R.string.unknown_error)
    when (e) {
        is SocketTimeoutException -> {
            errorMsg = ResourceUtils.getString(R.string.socket_connect_fail)
        }
        is SSLHandshakeException -> {
            errorMsg = ResourceUtils.getString(R.string.no_network_error)
        }
        else -> {
            // The parse-error match is checked first so it wins over the generic rule below, which
            // would otherwise show the raw parser text.
            if (!TextUtils.isEmpty(e.message)) {
                if (e.message?.contains("java.lang.IllegalStateException: Expected BEGIN_OBJECT but was STRING at line 1 column 1 path") == true) {
                    errorMsg = ResourceUtils.getString(R.string.no_network_error)
                    e.printStackTrace()
                    "----onError---->$errorMsg"
                    return errorMsg
                }
            }
            if (!TextUtils.isEmpty(e.message))
                errorMsg = e.message!!
        }
    }
    // The stack trace is printed on every path, including the early return above, which prints
    // before returning.
    e.printStackTrace()
    "----onError---->$errorMsg"
    return errorMsg
}

/**
 * Static entry points of these helpers for Java callers and Kotlin callers that name the class.
 */
object ResultHelper {
    /**
     * The qualified name is needed because this member has the same name and signature; an
     * unqualified call would call itself.
     */
    @JvmStatic
    fun getErrorMessage(e: Throwable): String = unnamed.getErrorMessage(e)

    /** Returns the result of a "200" entity, otherwise throws with its message. */
    @JvmStatic
    fun requireResult(entity: Any?): Any? = (entity as HttpResultEntity<*>).getResultOrThrow()

    /** The request's result on the main thread, or its message as the error. */
    @JvmStatic
    fun <T> mainThread(observable: Observable<HttpResultEntity<T>>): Observable<T> = observable.setResult()

    /**
     * Same as calling subscribeResult on the presenter, so a true showLoading also requires the
     * presenter's view to be a LoadingView.
     */
    @JvmStatic
    fun <T> subscribeWithLoading(presenter: Presenter<*>, showLoading: Boolean, observable: Observable<HttpResultEntity<T>>, resultListener: RequestBuilder<T>.() -> Unit) =
        presenter.subscribeResult(showLoading, observable, resultListener)

    /**
     * Unwraps the entity, maps the result on an io thread, then delivers it, or the error message,
     * on the main thread.
     */
    @JvmStatic
    fun subscribeWithCallbacks(presenter: Presenter<*>, observable: Observable<out HttpResultEntity<*>>, mapper: (Any?) -> Any?, success: (Any?) -> Unit, error: ((Any?) -> Unit)?) {
        // Each mapped value is boxed in Optional because RxJava 2 rejects null items, so mapper
        // may return null and success still receives null. A non-"200" code throws in map and goes
        // to error, and the whole subscription is passed to addDisposable.
        presenter.addDisposable(observable
            .subscribeOn(Schedulers.io())
            .map { Optional(mapper(it.getResultOrThrow())) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success(it.value) }, { error?.invoke(getErrorMessage(it)) }))
    }

    /** Runs onStart now and the success handler on the main thread after the current message. */
    @JvmStatic
    fun executeRequest(context: Context, resultListener: RequestBuilder<Any>.() -> Unit) {
        val builder = RequestBuilder<Any>().apply(resultListener)
        builder.onStart()
        // No request runs here: successListener receives Unit on the main looper, and
        // errorListener and completeListener are never called.
        android.os.Handler(context.mainLooper).post { builder.successListener(Unit) }
    }

    /**
     * Holder that carries a possibly null mapped value through the Rx chain.
     */
    private class Optional(val value: Any?)
}
