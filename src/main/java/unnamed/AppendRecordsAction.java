/*
 * Success callback for one page of the record list. It merges the page into the presenter's shared
 * records list and hands the whole list to the activity's adapter. When the server reports another
 * page, it advances pageNum and calls loadRecords again with the same type, so the pages are
 * fetched one after another.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import com.evledex.asrsdk.bean.ListResultEntity;
import com.evledex.asrsdk.ui.AstDispatchListActivity;

import java.util.Collection;
import java.util.List;

public final class AppendRecordsAction extends Lambda implements Function1 {
    public final RecordListPresenter presenter;
    public final int type;

    public AppendRecordsAction(RecordListPresenter presenter, int type) {
        super(1);
        this.presenter = presenter;
        this.type = type;
    }

    @Override
    public final Object invoke(Object obj) {
        ListResultEntity entity = (ListResultEntity) obj;
        RecordListPresenter owner = presenter;
        // pageNum still holds the page just received, so page 1 clears old rows and a fresh load
        // replaces the list instead of appending to it.
        if (owner.pageNum == 1) {
            owner.records.clear();
        }
        Collection list = entity.getList();
        Intrinsics.checkNotNullExpressionValue(list, "it.list");
        if (!list.isEmpty()) {
            List currentRecords = presenter.records;
            list = entity.getList();
            Intrinsics.checkNotNullExpressionValue(list, "it.list");
            currentRecords.addAll(list);
        }

        if (entity.isHasNextPage()) {
            // The increment must come before loadRecords, because loadRecords reads pageNum to
            // build the next request.
            owner.pageNum++;
            owner.loadRecords(type);
        }

        AstDispatchListActivity view = owner.view;
        List records = owner.records;
        Intrinsics.checkNotNullParameter(records, "list");
        // The adapter gets the full accumulated list after each page: with 1000-row pages and 1500
        // rows in all, it shows 1000 rows and then 1500.
        view.getAdapter().setNewData(records);
        return Unit.INSTANCE;
    }
}
