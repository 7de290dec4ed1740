/*
 * Presenter for AstDispatchListActivity that loads records page by page through ApiService.
 * loadRecords requests the current pageNum and registers three callbacks. AppendRecordsAction
 * merges the page and asks for the next one, ShowErrorAction shows the error text as a toast, and
 * StopRefreshingAction ends the refresh spinner. pageNum and records are mutable state shared with
 * those callbacks.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import io.reactivex.Observable;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.ui.AstDispatchListActivity;

import java.util.ArrayList;
import java.util.List;

public final class RecordListPresenter extends Presenter<AstDispatchListActivity> {
    /**
     * Starts at 1. A reload from the first page needs pageNum back at 1, because only page 1
     * clears records.
     */
    public int pageNum = 1;
    public final int pageSize;
    public final List<ConvertRecordEntity> records;

    public RecordListPresenter(AstDispatchListActivity view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // Each request asks for up to 1000 rows.
        pageSize = 1000;
        records = new ArrayList();
    }

    public final void loadRecords(final int type) {
        Observable observable =
                ApiService.get().getRecordList(type, pageNum, pageSize);
        Intrinsics.checkNotNullExpressionValue(observable, "apiService.getRecordList…(type, pageNum, pageSize)");
        ResultHelper.subscribeWithLoading(this, false, observable, new Function1() {
            @Override
            public Object invoke(Object obj) {
                RequestBuilder builder = (RequestBuilder) obj;
                Intrinsics.checkNotNullParameter(builder, "$this$requestData");
                // The same type is captured, so follow-up page requests stay on the same record
                // type.
                builder.onSuccess(new AppendRecordsAction(RecordListPresenter.this, type));
                builder.onError(new ShowErrorAction(RecordListPresenter.this));
                StopRefreshingAction stopAction = new StopRefreshingAction(RecordListPresenter.this);
                Intrinsics.checkNotNullParameter(stopAction, "<set-?>");
                builder.setOnComplete(stopAction);
                return Unit.INSTANCE;
            }
        });
    }
}
