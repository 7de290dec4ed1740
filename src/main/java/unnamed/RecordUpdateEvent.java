/*
 * Holds one record in a final field set by the constructor; the entity's own fields can still
 * change.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/** 记录的分派状态变化（进行中的任务）。 */
public final class RecordUpdateEvent {
    public final ConvertRecordEntity record;

    public RecordUpdateEvent(ConvertRecordEntity record) {
        this.record = record;
    }
}
