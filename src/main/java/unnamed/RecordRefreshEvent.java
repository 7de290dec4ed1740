/*
 * Holds one record in a final field set by the constructor; the entity's own fields can still
 * change.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/** 记录的编辑和分派标记变化（记录列表）。 */
public final class RecordRefreshEvent {
    public final ConvertRecordEntity record;

    public RecordRefreshEvent(ConvertRecordEntity record) {
        this.record = record;
    }
}
