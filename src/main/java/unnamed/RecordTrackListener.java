package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.List;

/**
 * Gets each conversion status answer, live records and recordings apart: the records that are
 * finished (status 1) and those that ended otherwise (3, 5).
 */
public interface RecordTrackListener extends TrackListener {
    void onLiveConvertUpdate(List<ConvertRecordEntity> finished, List<ConvertRecordEntity> ended);

    void onRecordConvertUpdate(List<ConvertRecordEntity> finished, List<ConvertRecordEntity> ended);
}
