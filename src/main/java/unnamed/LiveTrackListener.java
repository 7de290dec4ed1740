package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.List;

/**
 * Gets each conversion status answer with live records (type 0) and recordings (type 1) together.
 */
public interface LiveTrackListener extends TrackListener {
    void onConvertUpdate(List<ConvertRecordEntity> finished, List<ConvertRecordEntity> ended);
}
