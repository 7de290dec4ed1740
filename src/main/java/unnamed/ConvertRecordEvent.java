package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * A finished recording, as the record that its transcription will fill.
 */
public final class ConvertRecordEvent {
    public ConvertRecordEntity entity;
}
