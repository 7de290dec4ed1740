/*
 * Completion callback registered by RecordListPresenter.loadRecords that turns off the activity's
 * pull-to-refresh spinner. It looks up the SwipeRefreshLayout by id on each call instead of
 * keeping a reference.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.support.v4.widget.SwipeRefreshLayout;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.ui.AstDispatchListActivity;

public final class StopRefreshingAction extends Lambda implements Function0 {
    public final RecordListPresenter presenter;

    public StopRefreshingAction(RecordListPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    public final Object invoke() {
        // The presenter's view is the activity it was built with, and the cast gives access to
        // findViewById for the refresh layout.
        AstDispatchListActivity activity = (AstDispatchListActivity) presenter.view;
        SwipeRefreshLayout refreshLayout = ((SwipeRefreshLayout)activity.findViewById(R.id.refreshLayout));
        refreshLayout.setRefreshing(false);
        return Unit.INSTANCE;
    }
}
