/*
 * Presenter for the long speech-to-text home screen. On construction it loads the locally stored
 * records and adds the SensitiveWordFilter subscription. It also restores an interrupted recording
 * if a recording cache exists. syncRecords pulls the recent and ongoing lists from the server,
 * replaces the stored recent records and falls back to loadRecords if it fails. The tip and alert
 * calls decide whether the view shows its tip and then ask for a popup. The load* methods copy
 * numeric server settings into static AsrConfig fields.
 */
package unnamed;

import android.support.annotation.NonNull;

import ixbevio.AsrTaskManager;

import com.evledex.asrsdk.bean.AlertConfig;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.PopupInfoRequest;
import com.evledex.asrsdk.bean.ast.AstMainRecordInfo;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.PopupInfoEntity;
import com.evledex.asrsdk.bean.ast.ReportPopupRecordRequest;
import com.evledex.asrsdk.utils.ast.FloatingViewHelp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

/**
 * 长语音转文字主页
 */
public final class RecordPresenter extends BaseRecordPresenter<RecordListView> implements IRecordPresenter {

    /**
     * Cached tip text; showContent requests it again whenever it is null or empty, and loadTip
     * overwrites it.
     */
    public String content;

    public RecordPresenter(@NonNull RecordListView view) {
        super(view);
        loadRecords();
        addDisposable(SensitiveWordFilter.getReplaceListConfig());
        // The recording cache is read on an io thread; a missing cache is turned into an error, so
        // the success branch runs only for a real cache and the error handler ignores it.
        addDisposable(Observable.just(1).map(integer -> {
            final AudioRecordCache cache = LocalRecordDb.getRecordingCache();
            if (cache == null) {
                throw new RuntimeException("暂无正在录制的任务");
            }
            return cache;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(audioRecordCache -> {
            // A recording already running in the floating view is left alone. Engine number 2
            // restores through AudioRecordController and any other number through SpeechRecorder.
            if (audioRecordCache != null && !FloatingViewHelp.get().isRecording()) {
                if (audioRecordCache.getEngineNumber() == 2) {
                    AudioRecordController.Companion.getInstance().restoreRecord(audioRecordCache);
                } else {
                    SpeechRecorder.Companion.getInstance().loadRecord(audioRecordCache);
                }
                // Sends the view a pooled RecordTimeEvent set to (1, 0), then sets
                // AstUtils.pendingFlag after the view hears of the restore.
                this.view.onRecordStateChanged(RecordTimeEvent.obtain().set(1, 0));
                this.view.onRecordingRestored();
                AstUtils.pendingFlag = true;
            }
        }, t -> String.valueOf(t)));
        // An empty tip makes the first showContent call fetch it from the server.
        this.content = "";
    }

    public final void loadRecords() {
        // Builds an AstMainRecordInfo whose going list is the local dispatch list and whose recent
        // list is the recent stored records merged with local caches.
        subscribeLocal(Observable.just("").map(s -> {
            final List<ConvertRecordEntity> dispatchList = DispatchManager.getDispatchList();
            final List<ConvertRecordEntity> recentList = LocalRecordDb.getRecentConvertRecordEntity();
            final List<ConvertRecordEntity> filteredList = this.mergeLocalCaches(recentList);
            return new AstMainRecordInfo(dispatchList, filteredList);
        }), astMainRecordInfo -> {
            final List<ConvertRecordEntity> list = new ArrayList<>();
            list.addAll(astMainRecordInfo.getGoingList());
            list.addAll(astMainRecordInfo.getRecentRecordList());
            // AsrTaskManager receives the combined going-plus-recent list in both arguments, with
            // this presenter, before the view is filled.
            AsrTaskManager.trackEntities(list, list, this);
            this.view.showRecentRecords(astMainRecordInfo.getRecentRecordList());
            this.view.showGoingRecords(astMainRecordInfo.getGoingList());
            this.view.hideLoading();
            this.view.finishRefresh();
        }, str -> {
            this.view.showMessage("内容加载失败" + str);
            this.view.hideLoading();
            this.view.finishRefresh();
        });
    }

    @Override
    public final void showRecords(@NonNull final List<? extends ConvertRecordEntity> collection, @NonNull final List<? extends ConvertRecordEntity> collection2) {
        // The two lists are joined in argument order; nothing is shown if view is null.
        final List<ConvertRecordEntity> list = new ArrayList<>();
        list.addAll(collection);
        list.addAll(collection2);
        if (this.view != null) {
            this.view.showConvertResult(list);
        }
    }

    @Override
    public final void showPopup(@NonNull final PopupInfoRequest popupInfoRequest) {
        ApiClient.reportPopupInfo(popupInfoRequest, new ResultCallback2() {
            @Override
            public final void onResult(final Object o) {
                final PopupInfoEntity popupInfoEntity = (PopupInfoEntity) o;
                // A null entity shows nothing; otherwise the popup is shown with the event of the
                // request that asked for it.
                if (popupInfoEntity != null) {
                    RecordPresenter.this.view.showPopupInfo(popupInfoEntity, popupInfoRequest.getEvent());
                }
            }
        });
    }

    @Override
    public final void reportPopupRecord(@NonNull final ReportPopupRecordRequest reportPopupRecordRequest, @NonNull final PopupInfoEntity popupInfoEntity) {
        ApiClient.reportPopupRecord(reportPopupRecordRequest, new ResultCallback2() {
            @Override
            public final void onResult(final Object o) {
                // Any result, even null, notifies the view with the original popup and the
                // request's event.
                RecordPresenter.this.view.onPopupRecordReported(popupInfoEntity, reportPopupRecordRequest.getEvent());
            }
        });
    }

    @Override
    public final void syncRecords() {
        // Combines the recent list of the first response with the going list of the second one
        final Observable<HttpResultEntity<AstMainRecordInfo>> zipped = Observable.zip(ApiService.get().getRecentRecords(), ApiService.get().getGoingRecords(), (first, second) -> {
            final List<ConvertRecordEntity> recentRecordList = ((AstMainRecordInfo) ResultHelper.requireResult(first)).getRecentRecordList();
            final List<ConvertRecordEntity> goingList = ((AstMainRecordInfo) ResultHelper.requireResult(second)).getGoingList();
            final HttpResultEntity<AstMainRecordInfo> entity = new HttpResultEntity<>();
            entity.setCode("200");
            // Missing lists become empty ones, so the addAll calls made later never meet null; the
            // constructor takes the going list first and the recent list second, and the "200"
            // code marks the merged entity as a success.
            entity.setResult(new AstMainRecordInfo(goingList == null ? new ArrayList<>() : goingList,
                    recentRecordList == null ? new ArrayList<>() : recentRecordList));
            return entity;
        });
        ResultHelper.subscribeWithCallbacks(this, zipped, o -> {
            final AstMainRecordInfo astMainRecordInfo = (AstMainRecordInfo) o;
            try {
                // in one transaction: a reader on another thread never finds the records gone in between
                DatabaseManager.getInstance().dao.runInTx(() -> {
                    LocalRecordDb.deleteRecentRecords();
                    LocalRecordDb.insertRecentRecords(astMainRecordInfo.getRecentRecordList());
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Merging happens after the write, so the database keeps the plain server records
            // while the view gets the merged list.
            astMainRecordInfo.setRecentRecordList(this.mergeLocalCaches(astMainRecordInfo.getRecentRecordList()));
            final List<ConvertRecordEntity> goingList = astMainRecordInfo.getGoingList();
            // Local dispatch entries go to the front of the server's going list, keeping their own
            // order.
            goingList.addAll(0, DispatchManager.getDispatchList());
            return astMainRecordInfo;
        }, o -> {
            final AstMainRecordInfo astMainRecordInfo = (AstMainRecordInfo) o;
            // Done ids from the recent and going lists are merged into one voice list and one live
            // list; both lists must accept addAll, and tracking starts before the view is updated.
            List<String> voiceDoneIds = AsrTaskManager.extractVoiceDoneIds(astMainRecordInfo.getRecentRecordList());
            voiceDoneIds.addAll(AsrTaskManager.extractVoiceDoneIds(astMainRecordInfo.getGoingList()));
            final List<String> liveDoneIds = AsrTaskManager.collectLiveDoneIds(astMainRecordInfo.getRecentRecordList());
            liveDoneIds.addAll(AsrTaskManager.collectLiveDoneIds(astMainRecordInfo.getGoingList()));
            AsrTaskManager.startTracking(voiceDoneIds, liveDoneIds, this);
            this.view.showRecentRecords(astMainRecordInfo.getRecentRecordList());
            this.view.showGoingRecords(astMainRecordInfo.getGoingList());
            this.view.hideLoading();
            this.view.finishRefresh();
            // Pending voice sync starts only after both lists are on screen.
            VoiceSyncManager.Companion.getInstance().runPendingSync();
            return Unit.INSTANCE;
        }, o -> {
            final String s = (String) o;
            ToastUtil.show(s);
            // After the toast, the screen falls back to the locally stored records.
            this.loadRecords();
            return Unit.INSTANCE;
        });
    }

    @Override
    public final void showContent() {
        // Only an empty or null cache triggers a request. Its success stores the result even when
        // it is null and shows it with false as the second argument. A failure only hides loading.
        if (this.content == null || this.content.length() == 0) {
            subscribeRequest(ApiClient.getApi().getConfigValue("AsrSdkTip", "AsrSdkTipText"), mTips -> {
                this.content = mTips;
                this.view.showTip(mTips == null ? "" : mTips, false);
                this.view.hideLoading();
            }, s -> this.view.hideLoading());
            return;
        }
        this.view.showTip(this.content, false);
    }

    @Override
    public final void loadTip() {
        // A code other than "200" aborts before the alert config request, and the error path hides
        // the tip; content is stored before that request, so it survives a failed alert config.
        // Either way the home then asks for its operational popup.
        subscribeRequest(ApiClient.getApi().getConfigValue("AsrSdkTip", "AsrSdkTipText").flatMap(httpResultEntity -> {
            if (!"200".equals(httpResultEntity.getCode())) {
                throw new Exception(httpResultEntity.getMessage());
            }
            this.content = (String) httpResultEntity.getResult();
            return ApiClient.getApi().getAlertConfig("1");
        }), alertConfig -> {
            final String tip = this.content;
            // With a config, put4SP saves it and isShow alone decides, showing the tip even if it
            // is empty. Without one, the tip shows only when it has text.
            if (alertConfig != null) {
                AlertConfig.put4SP(alertConfig);
                if (!alertConfig.isShow()) {
                    this.view.hideTip();
                } else {
                    this.view.showTip(tip != null ? tip : "", true);
                }
            } else {
                if (tip == null || tip.length() == 0) {
                    this.view.hideTip();
                } else {
                    this.view.showTip(tip, true);
                }
            }
            this.view.hideLoading();
            this.view.onPopupRequested();
        }, s -> {
            this.view.hideTip();
            this.view.hideLoading();
            this.view.onPopupRequested();
        });
    }

    @Override
    public final void clearCache() {
        AsrTaskManager.reset();
    }

    @Override
    public final void loadEvaluateInterval() {
        // The server value is in seconds: "30" becomes 30000 ms. Failures are ignored, so the
        // previous cacheExpireMillis stays, and a non-numeric value is not caught here.
        subscribeRequest(ApiClient.getApi().getConfigValue("VOICE", "evaluateIntervalTime"),
                s -> AsrConfig.cacheExpireMillis = Long.parseLong(s) * 1000L, s -> {
                });
    }

    @Override
    public final void loadEvaluateDuration() {
        // Same seconds-to-milliseconds scaling, e.g. "5" gives 5000.
        subscribeRequest(ApiClient.getApi().getConfigValue("VOICE", "evaluateVoiceDuration"),
                s -> AsrConfig.shortCacheMillis = Long.parseLong(s) * 1000L, s -> {
                });
    }

    @Override
    public final void loadEvaluateWords() {
        // Stored as a plain int count with no scaling.
        subscribeRequest(ApiClient.getApi().getConfigValue("VOICE", "evaluateVoiceWords"),
                s -> AsrConfig.maxCount = Integer.parseInt(s), s -> {
                });
    }

    @Override
    public final void loadStopMultiplier() {
        // Parsed as a double, e.g. "1.5", with no unit conversion.
        subscribeRequest(ApiClient.getApi().getConfigValue("VOICE", "evaluateStopDurationMultiplyingPower"),
                s -> AsrConfig.ratio = Double.parseDouble(s), s -> {
                });
    }

    @Override
    public final void registerCallback() {
        // Results go to a new AlertCallback, which updates AppConfig3.alertShown; that callback
        // has no follow-up action set here.
        ApiClient.fetchAll(new AlertCallback());
    }
}
