/*
 * Turns a Call into a reactive stream whose shape is set by the constructor flags. adapt first
 * chooses an enqueue-based or an execute-based subscribe function and may wrap it for the Flowable
 * or Single form. It then creates the stream and applies subscribeOn when a scheduler is given.
 * Finally it narrows the stream to the body, or returns it unchanged in result mode and in the
 * default case.
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * 把 Call 适配为 Observable2 的 CallAdapter
 * @param <R>
 */
public final class ResultAdapter<R> implements CallAdapter<R, Object> {
    public final Type responseType;
    public final Scheduler callbackExecutor;
    public final boolean isAsync;
    public final boolean isFlowable;
    public final boolean isSingle;
    public final boolean isBody;
    public final boolean isResult;

    public ResultAdapter(Type responseType, Scheduler callbackExecutor, boolean isAsync, boolean isFlowable, boolean isSingle, boolean isBody, boolean isResult) {
        this.responseType = responseType;
        this.callbackExecutor = callbackExecutor;
        this.isAsync = isAsync;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isBody = isBody;
        this.isResult = isResult;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Object adapt(Call<R> call) {
        // isAsync selects the CallEnqueueOnSubscribe wrapper; otherwise the call goes through
        // CallExecuteOnSubscribe.
        Observable2.OnSubscribe<HttpResponse<R>> callFunc = isAsync
            ? new CallEnqueueOnSubscribe<>(call) :
            new CallExecuteOnSubscribe<>(call);

        Observable2.OnSubscribe<?> func;
        // isFlowable takes precedence over isSingle when both are set; with neither set, the call
        // function is used as it is.
        if (isFlowable) {
            func = new FlowableWrapOnSubscribe<>(callFunc);
        } else if (isSingle) {
            func = new SingleWrapOnSubscribe<>(callFunc);
        } else {
            func = callFunc;
        }
        Observable2<?> observable = Observable2.create(func);

        Object scheduled = observable;
        // A null scheduler skips subscribeOn entirely.
        if (callbackExecutor != null) {
            scheduled = observable.subscribeOn(callbackExecutor);
        }
        // isBody is checked before isResult, so when both are set the body form is returned.
        if (isBody) {
            return ((Observable2<?>) scheduled).toBody();
        }

        if (isResult) {
            return ResultUnwrapper.unwrap((Observable2<?>) scheduled);
        }

        return scheduled;
    }

    public static final class ResultUnwrapper {
        public static Object unwrap(Observable2<?> upstream) {
            // This returns the stream itself, so nothing runs until it is subscribed.
            return upstream;
        }
    }
}
