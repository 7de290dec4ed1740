/*
 * An immutable event that pairs the changed row's list position with its updated record.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/** 列表中这一行的记录已变更。 */
public final class ListChangeEvent {
    public final int position;
    public final ConvertRecordEntity record;

    public ListChangeEvent(int position, ConvertRecordEntity record) {
        this.position = position;
        this.record = record;
    }
}
