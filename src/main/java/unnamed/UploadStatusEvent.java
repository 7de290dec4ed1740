/*
 * Wraps one ConvertRecordEntity, set once by the constructor and exposed as a final public field.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/** 上传后记录的 id 与转写状态。 */
public final class UploadStatusEvent {
    public final ConvertRecordEntity convertRecordEntity;

    public UploadStatusEvent(ConvertRecordEntity convertRecordEntity) {
        this.convertRecordEntity = convertRecordEntity;
    }
}
