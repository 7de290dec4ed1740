/*
 * Carries one ConvertRecordEntity in a public field that receivers can read or replace.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/** 新记录加到列表顶部。 */
public final class RecordAddEvent {
    public ConvertRecordEntity record;

    public RecordAddEvent(ConvertRecordEntity record) {
        this.record = record;
    }
}
