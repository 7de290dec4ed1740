/*
 * Holds the changed ConvertRecordEntity in a single final field set once by the constructor.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/** 二次转写（校正）状态变化（分派列表）。 */
public final class SecondTranslateStatusEvent {
    public final ConvertRecordEntity entity;

    public SecondTranslateStatusEvent(ConvertRecordEntity entity) {
        this.entity = entity;
    }
}
