/*
 * Wraps one ConvertRecordEntity as an event; getStatus returns that record itself, not a separate
 * status value.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/** 二次转写（校正）状态变化。 */
public final class SecondTranslateEvent {
    public final ConvertRecordEntity convertRecord;

    public SecondTranslateEvent(ConvertRecordEntity convertRecord) {
        this.convertRecord = convertRecord;
    }

    public ConvertRecordEntity getStatus() {
        return convertRecord;
    }
}
