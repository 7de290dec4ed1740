/*
 * Result handler for the save-evaluation request; both overrides only hand the subscription and
 * the string result to ResultCallback2.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public final class SaveEvaluateCallback extends ResultCallback2<String> {
    @Override
    public final void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public final void onResult(String msg) {
        super.onResult(msg);
    }
}
