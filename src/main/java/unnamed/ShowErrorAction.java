/*
 * Error callback registered by RecordListPresenter.loadRecords. It shows the error message string
 * as a toast through the activity's static showToast.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import com.evledex.asrsdk.ui.AstDispatchListActivity;

public final class ShowErrorAction extends Lambda implements Function1 {
    public final RecordListPresenter presenter;

    public ShowErrorAction(RecordListPresenter presenter) {
        super(1);
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object obj) {
        String message = (String) obj;
        // A null message fails this check and throws before any toast is shown.
        Intrinsics.checkNotNullParameter(message, "it");
        AstDispatchListActivity.showToast(message);
        return Unit.INSTANCE;
    }
}
