/*
 * The default onConvertUpdate sends every tracker update to showRecords, with the finished list as
 * goingList and the ended list as recentList. An implementation therefore only needs showRecords
 * to react to updates.
 */
package unnamed;

import com.evledex.asrsdk.bean.PopupInfoRequest;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.PopupInfoEntity;
import com.evledex.asrsdk.bean.ast.ReportPopupRecordRequest;

import java.util.List;

/**
 * 首页 Presenter 的操作：同步记录、提示、弹窗和评价阈值。
 */
public interface IRecordPresenter extends LiveTrackListener {
    /** The tracker reports finished and ended conversions the way the home screen shows records. */
    @Override
    default void onConvertUpdate(List<ConvertRecordEntity> finished, List<ConvertRecordEntity> ended) {
        showRecords(finished, ended);
    }

    /**
     * The wildcard parameters accept the tracker's List<ConvertRecordEntity> as well as lists of
     * its subtypes.
     */
    void showRecords(List<? extends ConvertRecordEntity> goingList, List<? extends ConvertRecordEntity> recentList);

    void showPopup(PopupInfoRequest request);

    void reportPopupRecord(ReportPopupRecordRequest request, PopupInfoEntity popupInfo);

    void syncRecords();

    void showContent();

    void loadTip();

    void clearCache();

    void loadEvaluateInterval();

    void loadEvaluateDuration();

    void loadEvaluateWords();

    void loadStopMultiplier();

    void registerCallback();
}
