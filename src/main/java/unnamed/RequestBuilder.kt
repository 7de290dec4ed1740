/*
 * Holds the handlers of one request as replaceable lambdas. Most default to no-ops so they can be
 * called without checks, but countListener, supplier and voiceIdReceived start null.
 */
package unnamed

import io.reactivex.disposables.Disposable

/**
 * Holds the handlers of one request: success, error, empty result, completion and subscription.
 */
class RequestBuilder<T> {
    var successListener: (T) -> Unit = {}
    var errorListener: (String) -> Unit = {}
    var emptyListener: () -> Unit = {}
    var completeListener: () -> Unit = {}
    var subscribeListener: (Disposable) -> Unit = {}
    var countListener: ((T) -> Unit)? = null
    var supplier: (() -> T?)? = null
    var voiceIdReceived: ((String?) -> Unit)? = null
    var onStart: () -> Unit = {}

    /**
     * onComplete reads and writes completeListener itself, so both names set one handler.
     */
    var onComplete: () -> Unit
        get() = completeListener
        set(value) {
            completeListener = value
        }

    fun onSuccess(listener: (T) -> Unit) {
        successListener = listener
    }

    fun onError(listener: (String) -> Unit) {
        errorListener = listener
    }

    /**
     * onFailure and onError set the same errorListener; whichever runs last wins.
     */
    fun onFailure(listener: (String) -> Unit) {
        errorListener = listener
    }

    fun onSubscribe(listener: (Disposable) -> Unit) {
        subscribeListener = listener
    }
}
