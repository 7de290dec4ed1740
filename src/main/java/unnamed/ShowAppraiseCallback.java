/*
 * Result handler for the appraise request sent when the rating dialog is shown; both overrides
 * pass the subscription and the IfCanAppraiseResult to ResultCallback2 unchanged.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.IfCanAppraiseResult;
import io.reactivex.disposables.Disposable;

public final class ShowAppraiseCallback extends ResultCallback2<IfCanAppraiseResult> {
    @Override
    public final void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public final void onResult(IfCanAppraiseResult msg) {
        super.onResult(msg);
    }
}
