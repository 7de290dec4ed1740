/*
 * Drives the imported-audio detail screen. It loads a transcript from the server, the local
 * database or a cache, and settles server against local copies by update time. It then turns the
 * word list into paragraph sections with time-to-text maps for playback, plus a parallel filtered
 * view that leaves out beans whose wp is "s". Server actions (rename, reject, AI summary, text
 * sort, export) go through the base request helpers and report back to the activity in view, while
 * AI progress is polled every three seconds until the voice reports no AI work running. Waveform
 * data is produced by WaveLoader and the wave helper classes, which write into the shared
 * waveSamples, waveScale and waveDisposable fields. currentVoice is shared state: parseSections,
 * the status poll and the save helpers replace or rewrite it, and several methods assume it is
 * already set.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Function;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.PersonNameEntity;
import com.evledex.asrsdk.bean.ast.AstAiOperationRequest;
import com.evledex.asrsdk.bean.ast.AstAiTranslateStatusParam;
import com.evledex.asrsdk.bean.ast.AstAiTranslateStatusRequest;
import com.evledex.asrsdk.bean.ast.AstResultBean;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DispatchRejectRequest;
import com.evledex.asrsdk.bean.ast.EditorUpdateVoiceRequest;
import com.evledex.asrsdk.bean.ast.KeypointRange;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import com.evledex.asrsdk.bean.ast.UpdateAudioVoiceRequest;
import com.evledex.asrsdk.bean.ast.VoiceSectionVar;
import com.evledex.asrsdk.ui.ImportAudioDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AudioImportPresenter extends BasePresenter2<ImportAudioDetailActivity> {
    public long splitTime = 60000L;
    /**
     * Set by WaveLoader from the audio file, or from the caller's default when the file reports
     * zero or less.
     */
    public long audioDuration;
    /**
     * pollTranslateStatus starts a new poll only when this is null or already disposed, and
     * applyVoiceToViews disposes it once the voice reports no AI work running.
     */
    public Disposable statusDisposable;//ai转写一段时间的轮询
    /**
     * Transcript on screen; replaced by parseSections, by the status poll and, when a newer local
     * copy wins, by parseVoiceResponse.
     */
    public ResultVoice currentVoice;

    /**
     * Set by applySectionResult once sections have been pushed to the view.
     */
    public boolean dataLoaded;
    public ConvertRecordEntity convertRecord;

    public boolean hasPendingChange = false;
    public boolean wordFileSwitch = false;
    public String recordId;

    public List<List<ResultVoice.ResultDtoListBean>> resultLists;
    public String appFileId;
    public final String yesCode = "1";
    public final String noCode = "2";
    public StringBuffer strBuilder = new StringBuffer();
    public StringBuffer filterStrBuilder = new StringBuffer();
    public long lastTime = 0L;
    /**
     * Rebuilt as a whole by buildAstResult on an io thread and read by isAllSectionsDone and
     * updateSegmentStatus; entry 0 is a header entry and each later entry marks the first section
     * of a run with the same handler name.
     */
    public volatile List<UserInfo> handlerSegments = new ArrayList<>();
    /**
     * Set only for flagged records, from the start of the first section and the stop of the last
     * one.
     */
    public int playStartPos;
    public int playStopPos;
    /**
     * Subscription of the latest parseSections run.
     */
    public Disposable sortDisposable;
    public boolean finished = false;
    public boolean filterMode;
    /** The resume-reading tip is offered once per opening of the screen. */
    public boolean readTipShown;

    /**
     * Asks VoiceSyncManager to run its pending sync as soon as the presenter exists, before any
     * detail is loaded.
     */
    public AudioImportPresenter(ImportAudioDetailActivity activity) {
        super(activity);
        resultLists = new ArrayList<>();
        VoiceSyncManager.Companion.getInstance().runPendingSync();
    }

    /**
     * Shows a sync message, then loads from the server when a record id exists and the network is
     * up. Without either, and on any error in the chain, it falls back to reloadLocalVoice. The
     * subscription goes to addDisposable so the base presenter can cancel it.
     */
    @SuppressLint("CheckResult")
    public void loadVoiceDetail() {
        view.showLoadingWithMessage("转写内容同步中");
        if (!TextUtils.isEmpty(recordId) && AsrUtils.isNetworkAvailable(view)) {
            ApiClient.getApi().getVoiceDetail(recordId, "1")
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            // Runs before the switch to the main thread, so the database reads and
                            // writes in parseVoiceResponse stay off the UI thread.
                            return parseVoiceResponse((HttpResultEntity) o);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer() {
                        @Override
                        public void accept(Object o) {
                            addDisposable((Disposable) o);
                        }
                    })
                    .subscribe(
                            voice -> bindVoice((ResultVoice) voice),
                            e -> onLoadFailed((Throwable) e)
                    );
        } else {
            reloadLocalVoice();
        }
    }

    /**
     * Chooses which transcript to show. A cache entry for the record's file wins outright and
     * leaves isLatestLocal untouched. Otherwise the server copy is compared with the local one by
     * update time and the newer one is emitted. isLatestLocal ends true only when the server copy
     * has just been saved locally.
     */
    private ObservableSource parseVoiceResponse(HttpResultEntity entity) throws Exception {
        ResultVoice voice;
        AudioRecordCache cache = RecordRepository.getCache(convertRecord.getAppFileID());
        if (cache != null) {
            voice = cache.createResultVoice();
        } else {
            ResultVoice localVoice = null;
            try {
                // A failed local read is only logged and then treated as having no local copy.
                localVoice = RecordRepository.queryResultVoice(recordId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On a server error without a local copy the chain fails, and loadVoiceDetail turns
            // that into reloadLocalVoice. With a local copy, flagged records still fail with the
            // server message and other records show the local copy.
            if (!"200".equals(entity.getCode())) {
                if (localVoice == null) {
                    throw new Exception("内容同步超时 请检查网络");
                }
                isLatestLocal = false;
                if (convertRecord.isFlag()) {
                    throw new Exception(entity.getMessage());
                }
                return Observable.just(localVoice);
            }
            voice = (ResultVoice) entity.getResult();
            if (localVoice != null) {
                // The local copy is newer, e.g. server time 1000 against local 2000. It is shown,
                // and for records whose flag is off its list is also uploaded with
                // updateAudioVoice, with no callbacks given.
                if (voice.getLongUpdateTime() < localVoice.getLongUpdateTime()) {
                    isLatestLocal = false;
                    if (!convertRecord.isFlag()) {
                        currentVoice = localVoice;
                        List<ResultVoice.ResultDtoListBean> list = localVoice.getList();
                        UpdateAudioVoiceRequest request = new UpdateAudioVoiceRequest(
                                currentVoice.getAppFileID(),
                                currentVoice.getId(),
                                list,
                                currentVoice.getUserId()
                        );
                        String json = new Gson().toJson(request);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                        Observable observable = ApiClient.getApi().updateAudioVoice(body);
                        request(observable, null, null);
                    }
                    return Observable.just(localVoice);
                } else {
                    // Equal times land here too, so the server copy replaces the local one.
                    RecordRepository.saveVoice(voice);
                    isLatestLocal = true;
                }
            } else {
                isLatestLocal = true;
                RecordRepository.saveVoice(voice);
            }
        }
        return Observable.just(voice);
    }

    private void bindVoice(ResultVoice voice) {
        parseSections(voice);
    }

    /**
     * The error itself is dropped; any failure in the network chain ends in the local reload.
     */
    private void onLoadFailed(Throwable t) {
        reloadLocalVoice();
    }

    /**
     * Reads the cached or stored transcript for appFileId on an io thread and parses it on the
     * main thread. When nothing can be read, the loading view is left showing a failure message
     * instead of sections.
     */
    public void reloadLocalVoice() {
        Observable.just("")
                .map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        return getVoiceFromCache((String) o);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        ResultVoice voice = (ResultVoice) o;
                        view.hideLoading();
                        if (voice != null) {
                            parseSections(voice);
                        } else {
                            view.hideLoading();
                            view.showLoadingWithMessage("读取详情失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.showLoadingWithMessage("读取详情失败");
                    }
                });
    }

    /**
     * Cache first, then the stored voice for appFileId; the string argument is not read.
     */
    private ResultVoice getVoiceFromCache(String ignored) {
        AudioRecordCache cache = RecordRepository.getCache(appFileId);
        if (cache != null) {
            return cache.createResultVoice();
        }
        return RecordRepository.getVoiceByFileId(appFileId);
    }

    /**
     * An empty current name renames only the local cache entry, with RenameObserver finishing the
     * work. A non-empty one renames on the server; on success it posts a SaveEvent carrying the
     * new name for appFileId and updates the title.
     */
    public void renameVoice(String name, String newName) {
        if (TextUtils.isEmpty(name)) {
            Observable.just("")
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) {
                            return createCacheWithName(newName, (String) o);
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RenameObserver(this, newName));
        } else {
            ApiClient.renameVoice(name, newName, new ResultCallback2<Object>() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtil.show("改名成功");
                    view.hideLoading();
                    SaveEvent event = new SaveEvent(appFileId);
                    event.voiceName = newName;
                    EventBus.getDefault().post(event);
                    view.setTitleText(newName);
                }

                @Override
                public void onFailure(String error) {
                    ToastUtil.show("改名失败 请检查网络");
                    view.hideLoading();
                }

                @Override
                public void onStart(Disposable disposable) {
                    addDisposable(disposable);
                }
            });
        }
    }

    /**
     * Needs a cache entry for appFileId; the entry is renamed, saved and passed on to
     * RenameObserver.
     */
    private AudioRecordCache createCacheWithName(String newName, String ignored) {
        AudioRecordCache cache = RecordRepository.getCache(appFileId);
        cache.setVoiceName(newName);
        RecordRepository.saveCache(cache);
        return cache;
    }

    /**
     * Errors from the contact request are shown as a toast.
     */
    public void fetchContacts(final Presenter.ResultCallback<List<ContactUserEntity>> callback) {
        request(
                ApiClient.getApi().getContacts(),
                callback,
                msg -> ToastUtil.show(msg)
        );
    }

    /**
     * Loading is hidden on both paths; the error path shows a toast and never calls callback.
     */
    public void fetchAiTranslateList(final Presenter.ResultCallback<List<ResultVoice.AiTranslateResultEntity>> callback) {
        view.showLoading();
        Observable obs = ApiClient.getApi().getAiTranslateList();
        request(obs,
                new Presenter.ResultCallback() {
                    @Override
                    public void onResult(Object list) {
                        List<ResultVoice.AiTranslateResultEntity> items = (List) list;
                        view.hideLoading();
                        callback.onResult(items);
                    }
                },
                msg -> {
                    ToastUtil.show(msg);
                    view.hideLoading();
                }
        );
    }

    /**
     * Sends a reject for the whole record. When the server answers 200, it mirrors the reject on
     * every local section and saves currentVoice: rejectNum "1" sets reject 1, and "2" sets reject
     * 2 and resets status to 0. Any other value changes nothing. The entity is returned whatever
     * its code.
     */
    public void rejectSection(String reason, String rejectNum, final Presenter.ResultCallback<Object> callback) {
        view.showLoading();
        DispatchRejectRequest request = new DispatchRejectRequest(
                convertRecord.getId(),
                reason,
                rejectNum,
                convertRecord.getSourceDataType()
        );

        Observable obs = ApiClient.getApi().dispatchReject(request)
                .map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        HttpResultEntity entity = (HttpResultEntity) o;
                        if (TextUtils.equals(entity.getCode(), "200")) {
                            // Needs currentVoice and its var list to be set.
                            for (VoiceSectionVar var : currentVoice.getVar()) {
                                if (rejectNum.equals("1")) {
                                    var.setReject(1);
                                } else if (rejectNum.equals("2")) {
                                    var.setReject(2);
                                    var.setStatus(0);
                                }
                            }
                            RecordRepository.saveVoice(currentVoice);
                        }
                        return entity;
                    }
                });

        request(obs,
                result -> deliverResult(callback, result),
                msg -> showErrorAndHide(msg)
        );
    }

    private void deliverResult(Presenter.ResultCallback callback, Object result) {
        callback.onResult(result);
        view.hideLoading();
    }

    private void showErrorAndHide(String msg) {
        ToastUtil.show(msg);
        view.hideLoading();
    }

    /**
     * Replaces the result list and clears both person-name lists before saving locally; nothing is
     * uploaded here.
     */
    public void saveResultList(List<ResultVoice.ResultDtoListBean> res) {
        currentVoice.setPersonNameList(new ArrayList<>());
        currentVoice.setFilterPersonNameList(new ArrayList<>());
        currentVoice.update().setResultDtoList(res);
        RecordRepository.saveVoice(currentVoice);
    }

    /**
     * Starts an AI summary for template idx. Success calls listener and hides loading. Failure
     * shows the message, hides loading and still calls pollTranslateStatus, which does nothing
     * while a poll is already active.
     */
    public void startSummary(Integer idx, ActionCallback listener) {
        view.showLoading();
        AsrUtils.reportCustomEvent("CMMO_VT_SUM1_START");
        final AstAiOperationRequest request = new AstAiOperationRequest(
                convertRecord.getId(),
                convertRecord.getSourceDataType(),
                idx
        );
        Observable obs = ApiClient.getApi().startSummary(request);
        request(obs,
                new Presenter.ResultCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        listener.onFinish();
                        view.hideLoading();
                    }
                },
                new Presenter.ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(msg);
                        view.hideLoading();
                        pollTranslateStatus();
                    }
                }
        );
    }

    /** The audio must exist locally before it is transcribed again. */
    public void checkVoiceFile(String path, Presenter.ResultCallback<Boolean> onChecked) {
        // A missing or non-file path shows a toast and returns without calling onChecked; an
        // existing file gives true only when its length is above zero.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            ToastUtil.show("音频文件不存在，不可进行转写");
            return;
        }
        onChecked.onResult(new File(path).length() > 0);
    }

    /**
     * Empty string once the view is gone.
     */
    public String getActivityTitle() {
        return view != null ? view.getAllSectionText() : "";
    }

    /**
     * Runs WaveLoader through the base subscribe helper and ignores both the result and any error,
     * so every effect comes from WaveLoader writing presenter fields and posting to the view.
     */
    public void loadAudioFile(File file, long defaultDuration) {
        subscribe(
                Observable.just("")
                        .map(new WaveLoader(this, file, defaultDuration)),
                r -> { },
                e -> { }
        );
    }

    /**
     * Key 3 fetches the word file for the given record, asking for "0" when wordFileSwitch is on
     * and "1" otherwise, and ConvertObserver handles the reply. Any other key exports an AI
     * document for the presenter's own convertRecord, so record is not read on that path. The file
     * is downloaded to that record's path for key and handed to WordFileCallback.
     */
    public void convertRecord(ConvertRecordEntity record, Boolean share, int key) {
        if (key == 3) {
            view.showLoading();
            ConvertObserver callback = new ConvertObserver(this, share, record);
            ApiClient.fetchVoiceWithTag(record.getId(), record.getWordFilePath(), this.wordFileSwitch ? "0" : "1", callback);
            return;
        }

        view.showLoading();
        SmartNotesView aiNoteView = view.aiNoteView;
        // The template code comes from the AI notes panel, or is 1 when the panel is absent.
        AstAiOperationRequest request = new AstAiOperationRequest(
                convertRecord.getId(),
                convertRecord.getSourceDataType(),
                Integer.valueOf(key),
                Integer.valueOf(aiNoteView != null ? aiNoteView.templateCode : 1)
        );
        Observable source = getApiRequest().exportAiWord(request);

        download(source,
                convertRecord.getAiWordFilePath(key),
                new WordFileCallback(this, share),
                new ConvertErrorCallback(this));
    }

    /**
     * Sets currentVoice at once, builds sections on an io thread and applies them on the main
     * thread; only a success consumer is given.
     */
    public void parseSections(ResultVoice voice) {
        currentVoice = voice;
        view.showLoadingWithMessage("正在解析数据中...");
        sortDisposable = Observable.just(voice)
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        return buildSectionsFromVoice(voice, (ResultVoice) o);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onSectionsBuilt(o);
                    }
                });
    }

    private void onSectionsBuilt(Object o) {
        applySectionResult((AstResultBean) o);
    }

    /**
     * dataLoaded is set before the view is touched, and initTabs runs only while tabAdapter is
     * still null, so later loads refresh sections without rebuilding tabs.
     */
    public void applySectionResult(AstResultBean bean) {
        dataLoaded = true;
        view.updateSubmitState(currentVoice.isStatusFlag(), currentVoice.getEditFlag());
        view.setSections(bean.getSectionList(), bean.getPlayPosWithItemPos(), bean.getFilterPlayPosWithItemPos());
        view.hideTip();
        view.hideLoading();
        view.updateOperationViews();
        if (view.tabAdapter == null) {
            view.initTabs();
        }
    }

    /**
     * Posts an UpdateEvent for new records, then splits every bean into one bean per character. A
     * non-paragraph bean "ab" becomes "a" and "b". A paragraph bean "ab" becomes "a" and "b" with
     * wp "n", followed by an empty bean with wp "g". An empty paragraph bean stays as one empty
     * copy, and empty non-paragraph beans are dropped.
     */
    private ObservableSource buildSectionsFromVoice(ResultVoice voice, ResultVoice emitted) {
        if (convertRecord.getIsNew()) {
            EventBus.getDefault().post(new UpdateEvent(emitted.getAppFileID(), emitted.getId()));
        }
        // Sorts the voice's own list in place, in the order given by the bean's compareTo.
        Collections.sort(voice.getList());
        List<ResultVoice.ResultDtoListBean> processed = new ArrayList<>();
        for (ResultVoice.ResultDtoListBean bean : voice.getList()) {
            String text = bean.getContent();
            if (!TextUtils.isEmpty(text)) {
                if (!bean.isParagraph()) {
                    for (int i = 0; i < text.length(); ++i) {
                        processed.add(bean.copyKeepingWp(text.charAt(i) + ""));
                    }
                } else {
                    for (int i = 0; i < text.length(); ++i) {
                        processed.add(bean.copyKeepingWp(text.charAt(i) + "").setWp("n"));
                    }
                    processed.add(bean.copyKeepingWp("").setWp("g"));
                }
            } else if (bean.isParagraph()) {
                processed.add(bean.copyKeepingWp(""));
            }
        }
        return Observable.just(buildAstResult(processed));
    }

    /**
     * Groups per-character beans into sections, each closed by a paragraph bean, and inside each
     * section into sentences closed by beans whose wp is "p". Every step runs twice: once over all
     * beans and once over a filtered stream that skips wp "s" beans. Each sentence puts a start
     * and an end time into a time-to-text map and its start offset into an offset-to-time index.
     * Each finished section becomes a SectionBean registered under its first and last time;
     * section states and handler segments are then taken from currentVoice's var list.
     */
    public AstResultBean buildAstResult(List<ResultVoice.ResultDtoListBean> list) {

        // Null or empty input gives an empty result with empty maps.
        if (list == null || list.isEmpty()) {
            return new AstResultBean(new ArrayList<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>());
        }
        // Leading paragraph beans are removed from the caller's own list, so the first time taken
        // below comes from a content bean.
        while (list.size() > 0 && list.get(0).isParagraph()) {
            list.remove(0);
        }
        if (list.isEmpty()) {
            return new AstResultBean(new ArrayList<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>());
        }
        List<SectionBean> sectionList = new ArrayList<>();
        StringBuilder sectionText = new StringBuilder(); //章节内所有文字
        StringBuilder filterSectionText = new StringBuilder(); //过滤后章节内所有文字

        List<ResultVoice.ResultDtoListBean> sectionBeans = new ArrayList<>();//章节内结果
        List<ResultVoice.ResultDtoListBean> filterSectionBeans = new ArrayList<>();//章节内结果 过滤
        // Times start at the first bean's bg and then move just past each sentence's end key,
        // carrying on across sections.
        long sectionStart = list.get(0).getBg();
        long filterSectionStart = list.get(0).getBg();

        StringBuffer sentenceBuilder = new StringBuffer(); //句子文字
        StringBuffer filterSentenceBuilder = new StringBuffer(); //句子文字

        ArrayList<KeypointRange> keypoints = new ArrayList<>();
        ArrayList<KeypointRange> filterKeypoints = new ArrayList<>();
        // Open keypoint run, with start and end as bean indexes within the section and the end
        // exclusive.
        KeypointRange keypointRange = new KeypointRange(0, 0);
        KeypointRange filterKeypointRange = new KeypointRange(0, 0);
        // Per-section maps: time to "sentence-offset" text, and sentence start offset to start
        // time; new ones are made at every paragraph.
        ConcurrentSkipListMap<Long, String> timeStampMap = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Long, String> filterTimeStampMap = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Integer, Integer> indexMap = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Integer, Integer> filterIndexMap = new ConcurrentSkipListMap<>();
        // Spans all sections, mapping the first and last time of each section to its index.
        ConcurrentSkipListMap<Long, Integer> sectionMap = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Long, Integer> filterSectionMap = new ConcurrentSkipListMap<>();

        ResultVoice.ResultDtoListBean previousBean = null;
        ResultVoice.ResultDtoListBean filterPreviousBean = null;

        // keypointIndex counts beans kept in the section, textLength is where the current sentence
        // starts in sectionText, and nameOffset is where the section starts in the running text
        // the person-name lists use.
        int keypointIndex = 0;
        int filterTextLength = 0;//当前句子在过滤章节文字中的起始位置
        int filterNameOffset = 0;//过滤人名在全文中的偏移
        int nameOffset = 0;//人名在全文中的偏移
        int textLength = 0;//当前句子在章节文字中的起始位置
        int filterKeyPointIndex = 0;

        for (ResultVoice.ResultDtoListBean bean : list) {
            // Beans with text, or paragraph beans, join the section. Consecutive keypoint beans
            // extend one run and the first non-keypoint bean closes it, e.g. beans K, K, N, K give
            // run 0-2, then run 3-4 closed at the section end.
            if (!TextUtils.isEmpty(bean.getContent()) || bean.isParagraph()) {
                sectionText.append(bean.getContent());
                sectionBeans.add(bean);
                if (bean.isKeypoint()) {
                    if (keypointRange.isSetStart()) {
                        keypointRange.setEnd(keypointRange.getEnd() + 1);
                    } else {
                        keypointRange.set(keypointIndex);
                        keypointRange.setEnd(keypointIndex + 1);
                    }
                } else if (keypointRange.isSetStart()) {
                    new StringBuilder("当前找到重点区间:").append(keypointRange.getStart())
                            .append("-").append(keypointRange.getEnd());
                    keypoints.add(keypointRange);
                    keypointRange = new KeypointRange(0, 0);
                }
                keypointIndex++;
            }

            // Same tracking for the filtered view, which leaves out wp "s" beans, so its indexes
            // and offsets can differ from the full view.
            if (!"s".equals(bean.getWp()) && (!TextUtils.isEmpty(bean.getContent()) || bean.isParagraph())) {
                filterSectionText.append(bean.getContent());
                filterSectionBeans.add(bean);

                if (bean.isKeypoint()) {
                    if (filterKeypointRange.isSetStart()) {
                        filterKeypointRange.setEnd(filterKeypointRange.getEnd() + 1);
                    } else {
                        filterKeypointRange.set(filterKeyPointIndex);
                        filterKeypointRange.setEnd(filterKeyPointIndex + 1);
                    }
                } else if (filterKeypointRange.isSetStart()) {
                    filterKeypoints.add(filterKeypointRange);
                    filterKeypointRange = new KeypointRange(0, 0);
                }
                filterKeyPointIndex++;
            }


            // A "p" bean ends the sentence. Its end time comes from the latest non-"p" bean seen
            // so far, or from this bean if there is none yet, as bg + we * 10, e.g. bg 5000 and we
            // 30 give 5300.
            if ("p".equals(bean.getWp())) {
                sentenceBuilder.append(bean.getContent());
                filterSentenceBuilder.append(bean.getContent());
                ResultVoice.ResultDtoListBean startBean = (previousBean != null) ? previousBean :
                        bean;
                ResultVoice.ResultDtoListBean filterStartBean = (filterPreviousBean != null) ? filterPreviousBean : bean;
                int endTime = startBean.getBg() + startBean.getWe() * 10;
                int filterendTime = filterStartBean.getBg() + filterStartBean.getWe() * 10;

                new StringBuilder("sentence:--->").append(sentenceBuilder)
                        .append("\n播放时间段：").append(sectionStart).append("-").append(endTime);

                // Keys must rise strictly. E.g. sectionStart 1000 against a last key of 1500 gives
                // 1501; an end time of 1400 then becomes 1502, and the next sentence starts at
                // 1503.
                long key = clampStartTime(sectionStart, timeStampMap);
                long endKey = nextTimeAfter(key, endTime);
                // Both the start key and the end key store the sentence text, a dash and its start
                // offset in sectionText.
                timeStampMap.put(key, sentenceBuilder.toString() + "-" + textLength);
                timeStampMap.put(endKey, sentenceBuilder.toString() + "-" + textLength);

                long filterKey = clampStartTime(filterSectionStart, filterTimeStampMap);
                long filterEndKey = nextTimeAfter(filterKey, filterendTime);
                filterTimeStampMap.put(filterKey, filterSentenceBuilder.toString() + "-" + filterTextLength);
                filterTimeStampMap.put(filterEndKey, filterSentenceBuilder.toString() + "-" + filterTextLength);

                //人名替换播放偏移量
                indexMap.put(textLength, (int) key);
                filterIndexMap.put(filterTextLength, (int) filterKey);

                // The next sentence starts where this one ends in the text, and one past this
                // sentence's end key in time.
                textLength = sectionText.length();
                filterTextLength = filterSectionText.length();
                sectionStart = endKey + 1;
                sentenceBuilder = new StringBuffer();
                filterSentenceBuilder = new StringBuffer();

                filterSectionStart = filterEndKey + 1;
            } else {
                // Inside a sentence, every bean joins the full sentence and non-"s" beans also
                // join the filtered one. previousBean follows every bean and filterPreviousBean
                // only non-"s" ones, and neither is reset when a sentence ends.
                sentenceBuilder.append(bean.getContent());
                if (!"s".equals(bean.getWp())) {
                    filterSentenceBuilder.append(bean.getContent());
                    previousBean = bean;
                    filterPreviousBean = previousBean;
                } else {
                    previousBean = bean;
                }
            }


            // A paragraph bean closes the section; a sentence still open without a "p" is first
            // stored the same way as above.
            if (bean.isParagraph()) {
                if (!TextUtils.isEmpty(sentenceBuilder)) {
                    ResultVoice.ResultDtoListBean startBean = (previousBean != null) ? previousBean : bean;
                    ResultVoice.ResultDtoListBean filterStartBean = (filterPreviousBean != null) ? filterPreviousBean : bean;
                    int endTime = startBean.getBg() + startBean.getWe() * 10;
                    int filterendTime = filterStartBean.getBg() + filterStartBean.getWe() * 10;

                    long key = clampStartTime(sectionStart, timeStampMap);
                    long endKey = nextTimeAfter(key, endTime);
                    timeStampMap.put(key, sentenceBuilder.toString() + "-" + textLength);
                    timeStampMap.put(endKey, sentenceBuilder.toString() + "-" + textLength);


                    long filterKey = clampStartTime(filterSectionStart, filterTimeStampMap);
                    long filterEndKey = nextTimeAfter(filterKey, filterendTime);
                    filterTimeStampMap.put(filterKey, filterSentenceBuilder.toString() + "-" + filterTextLength);
                    filterTimeStampMap.put(filterEndKey, filterSentenceBuilder.toString() + "-" + filterTextLength);

                    indexMap.put(textLength, (int) key);
                    filterIndexMap.put(filterTextLength, (int) filterKey);

                    sectionStart = endKey + 1;
                    filterSectionStart = filterEndKey + 1;
                }
                // A section is built only with beans, at least one timestamp and non-blank text;
                // otherwise its beans are discarded, though the state is still reset below.
                if (!sectionBeans.isEmpty() && !timeStampMap.isEmpty() && !sectionText.toString().trim().isEmpty()) {
                    // Names are taken from the voice-wide lists between nameOffset and the section
                    // end and shifted to section offsets. The offsets then advance by the section
                    // length plus one, and only for sections that are built.
                    List<PersonNameEntity> filterSectionPersonNameList = filterPersonNames(filterNameOffset, filterSectionText.length(), currentVoice.getFilterPersonNameList());
                    List<PersonNameEntity> sectionPersonNameList = filterPersonNames(nameOffset, sectionText.length(), currentVoice.getPersonNameList());

                    filterNameOffset = filterNameOffset + filterSectionText.length() + 1;
                    nameOffset = nameOffset + sectionText.length() + 1;

                    // Close any keypoint run still open at the section end.
                    if (keypointRange.isSetStart()) {
                        new StringBuilder("当前找到重点区间:").append(keypointRange.getStart())
                                .append("-").append(keypointRange.getEnd());
                        keypoints.add(keypointRange);
                    }
                    if (filterKeypointRange.isSetStart()) {
                        filterKeypoints.add(filterKeypointRange);
                    }
                    // The title time is the first timestamp divided by 1000, and the start and
                    // stop play positions are the first and last keys as ints.
                    SectionBean section = new SectionBean(
                            sectionText.toString(),
                            AsrUtils.formatDurationHms(timeStampMap.firstKey() / 1000),
                            sectionBeans,
                            timeStampMap,
                            filterTimeStampMap,
                            indexMap,
                            filterIndexMap,
                            filterSectionText.toString(),
                            filterSectionBeans,
                            sectionBeans.get(0).copy("").setContentEmpty(),
                            sectionBeans.get(sectionBeans.size() - 1).copy("").setContentEmpty(),
                            new ArrayList<>(sectionBeans),
                            timeStampMap.firstKey().intValue(),
                            timeStampMap.lastKey().intValue(),
                            filterSectionPersonNameList,
                            sectionPersonNameList,
                            keypoints,
                            filterKeypoints
                    );
                    sectionList.add(section);
                    section.setIndex(sectionList.indexOf(section));
                    // Both ends of the section's time range map to its index; the filtered map is
                    // filled only when the filtered view has timestamps.
                    sectionMap.put(timeStampMap.firstKey(), sectionList.size() - 1);
                    sectionMap.put(timeStampMap.lastKey(), sectionList.size() - 1);
                    if (!filterTimeStampMap.isEmpty()) {
                        filterSectionMap.put(filterTimeStampMap.firstKey(), sectionList.size() - 1);
                        filterSectionMap.put(filterTimeStampMap.lastKey(), sectionList.size() - 1);
                    }

                }
                // New objects are made rather than cleared, so nothing handed to a SectionBean
                // changes afterwards; sectionStart is kept, so times go on rising into the next
                // section.
                timeStampMap = new ConcurrentSkipListMap<>();
                filterTimeStampMap = new ConcurrentSkipListMap<>();
                indexMap = new ConcurrentSkipListMap<>();
                filterIndexMap = new ConcurrentSkipListMap<>();
                sectionText = new StringBuilder();
                filterSectionText = new StringBuilder();
                sentenceBuilder = new StringBuffer();
                filterSentenceBuilder = new StringBuffer();
                sectionBeans = new ArrayList<>();
                filterSectionBeans = new ArrayList<>();
                keypoints = new ArrayList<>();
                filterKeypoints = new ArrayList<>();
                keypointRange = new KeypointRange(0, 0);
                filterKeypointRange = new KeypointRange(0, 0);
                keypointIndex = 0;
                filterKeyPointIndex = 0;
                textLength = 0;
                filterTextLength = 0;
            }
        }
        // After the last bean, a sentence with no closing "p" is stored with its end taken from
        // previousBean, using long arithmetic.
        if (previousBean != null && !TextUtils.isEmpty(sentenceBuilder)) {
            new StringBuilder("文末字符----->").append(previousBean.getContent());
            long sentenceEndTime = previousBean.getBg() + previousBean.getWe() * 10L;
            long startTime = clampStartTime(sectionStart, timeStampMap);
            long endTime = nextTimeAfter(startTime, sentenceEndTime);
            new StringBuilder("sentence:--->").append(sentenceBuilder)
                    .append("\n播放时间段：").append(sectionStart).append("-").append(sentenceEndTime);
            timeStampMap.put(startTime, sentenceBuilder.toString() + "-" + textLength);
            timeStampMap.put(endTime, sentenceBuilder.toString() + "-" + textLength);
            indexMap.put(textLength, (int) startTime);
        }
        // The filtered stream gets the same trailing-sentence handling from its own last bean.
        if (filterPreviousBean != null && !TextUtils.isEmpty(filterSentenceBuilder)) {
            new StringBuilder("文末字符 过滤----->").append(filterPreviousBean.getContent());
            long sentenceEndTime = filterPreviousBean.getBg() + filterPreviousBean.getWe() * 10L;
            long startTime = clampStartTime(filterSectionStart, filterTimeStampMap);
            long endTime = nextTimeAfter(startTime, sentenceEndTime);

            filterTimeStampMap.put(startTime, filterSentenceBuilder.toString() + "-" + filterTextLength);
            filterTimeStampMap.put(endTime, filterSentenceBuilder.toString() + "-" + filterTextLength);
            filterIndexMap.put(filterTextLength, (int) startTime);
        }
        // The last section needs no paragraph bean and is built under the same conditions as
        // above; the name offsets need no further advancing.
        if (!sectionBeans.isEmpty()) {
            if (!timeStampMap.isEmpty() && !sectionText.toString().trim().isEmpty()) {
                List<PersonNameEntity> filterSectionPersonNameList = filterPersonNames(filterNameOffset, filterSectionText.length(), currentVoice.getFilterPersonNameList());
                List<PersonNameEntity> sectionPersonNameList = filterPersonNames(nameOffset, sectionText.length(), currentVoice.getPersonNameList());

                if (keypointRange.isSetStart()) {
                    new StringBuilder("当前找到重点区间:").append(keypointRange.getStart())
                            .append("-").append(keypointRange.getEnd());
                    keypoints.add(keypointRange);
                }
                if (filterKeypointRange.isSetStart()) {
                    filterKeypoints.add(filterKeypointRange);
                }

                SectionBean section = new SectionBean(
                        sectionText.toString(),
                        AsrUtils.formatDurationHms(timeStampMap.firstKey() / 1000),
                        sectionBeans,
                        timeStampMap,
                        filterTimeStampMap,
                        indexMap,
                        filterIndexMap,
                        filterSectionText.toString(),
                        filterSectionBeans,
                        sectionBeans.get(0).copy("").setContentEmpty(),
                        sectionBeans.get(sectionBeans.size() - 1).copy("").setContentEmpty(),
                        new ArrayList<>(sectionBeans),
                        timeStampMap.firstKey().intValue(),
                        timeStampMap.lastKey().intValue(),
                        filterSectionPersonNameList,
                        sectionPersonNameList,
                        keypoints,
                        filterKeypoints
                );
                sectionList.add(section);
                section.setIndex(sectionList.indexOf(section));
                sectionMap.put(timeStampMap.firstKey(), sectionList.size() - 1);
                sectionMap.put(timeStampMap.lastKey(), sectionList.size() - 1);
                if (!filterTimeStampMap.isEmpty()) {
                    filterSectionMap.put(filterTimeStampMap.firstKey(), sectionList.size() - 1);
                    filterSectionMap.put(filterTimeStampMap.lastKey(), sectionList.size() - 1);
                }
            }
        }

        // 整理身份
        List<UserInfo> segments = new ArrayList<>();
        // Entry 0 is a fixed header entry with index -1, which isAllSectionsDone skips.
        segments.add(new UserInfo(0, "校对人", 0, -1));
        // With a var list, var i supplies the state of section i, and vars beyond the section
        // count are ignored.
        if (currentVoice.getVar() != null && !currentVoice.getVar().isEmpty()) {
            if (convertRecord.isFlag()) {
                currentVoice.getVar().get(0).getStartTime().intValue();
            }

            String nowName = "";
            for (int i = 0; i < currentVoice.getVar().size(); i++) {
                if (i < sectionList.size()) {
                    // 设置状态
                    VoiceSectionVar var = currentVoice.getVar().get(i);
                    sectionList.get(i).setFlag(convertRecord.isFlag());
                    sectionList.get(i).setStatus(var.getStatus());
                    sectionList.get(i).setRead(var.isRead());
                    sectionList.get(i).setReject(var.isReject());
                    sectionList.get(i).setRejectNum(var.getRejectNum());
                    sectionList.get(i).setStaffCode(var.getStaffCode());


                    // An entry is added for section 0 and wherever the handler name differs from
                    // the previous var's. Consecutive sections with one handler therefore share a
                    // single entry at their first index, e.g. handlers A, A, B give entries at 0
                    // and 2.
                    if (i == 0) {
                        nowName = var.getHandlerName();
                        sectionList.get(i).setEditUsername(nowName);
                        segments.add(new UserInfo(1, nowName, AsrUtils.getSectionStatus(var), i));
                    } else {
                        if (!TextUtils.equals(var.getHandlerName(), nowName)) {
                            nowName = var.getHandlerName();
                            sectionList.get(i).setEditUsername(nowName);
                            segments.add(new UserInfo(1, nowName, AsrUtils.getSectionStatus(var), i));
                        }
                    }

                    // Editable when status is 0 and the record flag is on, or when status is
                    // non-zero, the flag is off and reject is 1.
                    final boolean showEdit;
                    if (var.getStatus() == 0) {
                        showEdit = convertRecord.isFlag();
                    } else {
                        showEdit = !convertRecord.isFlag() && var.isReject() == 1;
                    }
                    sectionList.get(i).setShowEdit(showEdit);

                    sectionList.get(i).setCommitTime(var.getSubmitTime());
                }
            }

            // Flagged records limit playback to the span of the built sections, which needs at
            // least one section to exist.
            if (convertRecord.isFlag()) {
                playStartPos = sectionList.get(0).getSectionStartPlayPosition();
                playStopPos = sectionList.get(sectionList.size() - 1).getSectionStopPlayPosition();
            }

        } else {
            // Without vars, every section is marked normal.
            int sectionNo = 1;
            for (SectionBean section : sectionList) {
                section.setNormal(true);
                new StringBuilder("第").append(sectionNo).append("段 keypoint:")
                        .append(section.getFilterKeypointList().size());
                sectionNo++;
            }
        }
        // Assigned as a finished list, never changed in place here.
        handlerSegments = segments;
        return new AstResultBean(sectionList, sectionMap, filterSectionMap);
    }


    /**
     * Set by parseVoiceResponse: true after the server copy is saved locally, false when a local
     * copy is shown instead or the server call failed.
     */
    public boolean isLatestLocal = false;

    //将修改结果缓存和上传
    public void saveEditedVoice(
            final EditorUpdateVoiceRequest localEditRequest,
            final List<ResultVoice.ResultDtoListBean> resultList,
            boolean isLocal,
            Presenter.ResultCallback<String> successCallback,
            Presenter.ErrorCallback errorCallback) {
        // The JSON body is built once for whichever path runs.
        String json = new Gson().toJson(localEditRequest);
        MediaType json_type = MediaType.parse("application/json");
        final RequestBody requestBody = RequestBody.create(json_type, json);

        // Local mode writes resultList into currentVoice, saves it and reports success with an
        // empty string on the UI thread, then uploads through saveEditedVoice. The success
        // callback given to request is null, so only upload errors come back. A failed local save
        // is only logged, and the upload still runs.
        if (isLocal) {
            String updateMsg = "编辑保存:" + json;

            request(
                Observable.just("")
                        .flatMap(new Function() {
                            @Override
                            public Object apply(Object o) {
                                try {
                                    currentVoice.update().setList(resultList);
                                    RecordRepository.saveVoice(currentVoice);
                                    view.runOnUiThread(() -> deliverEmpty(successCallback));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return ApiClient.getApi().saveEditedVoice(requestBody);
                            }
                        }),
                null,
                errorCallback
            );
        } else {
            // Otherwise the edit is only uploaded, and both callbacks go to request.
            request(
                ApiClient.getApi().updateEditedVoice(requestBody),
                successCallback,
                errorCallback
            );
        }
    }

    private static void deliverEmpty(Presenter.ResultCallback cb) {
        cb.onResult("");
    }

    /**
     * Fetches the detail again and drops the reply; only errors surface, as a stack trace and a
     * toast.
     */
    @SuppressLint("CheckResult")
    public void refreshVoiceStatus() {
        ApiClient.getApi().getVoiceDetail(recordId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(Object sub) {
                        addDisposable((Disposable) sub);
                    }
                })
                .subscribe(r -> { }, e -> logError((Throwable) e));
    }

    /**
     * Keeps names whose start index lies in start..start+length, both ends included, as copies
     * shifted to be relative to start. E.g. start 10 and length 5 keep indexes 10 to 15, and 12
     * becomes 2. Null or empty input gives a new empty list.
     */
    public static List<PersonNameEntity> filterPersonNames(int start, int length, List<PersonNameEntity> allNames) {
        if (allNames == null || allNames.isEmpty()) {
            return new ArrayList<>();
        }

        List<PersonNameEntity> result = new ArrayList<>();
        int end = start + length;

        for (PersonNameEntity entity : allNames) {
            if (start <= entity.getStartIndex() && entity.getStartIndex() <= end) {
                PersonNameEntity copy = entity.copy();
                copy.setStartIndex(copy.getStartIndex() - start);
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * Estimated size from WaveFileManager, stamped on each VolumeResult sent to the view.
     */
    public int waveScale;
    public boolean aiTranslateDone;
    /**
     * 5-second refresh started by WaveLoader while the wave file is being converted.
     */
    public Disposable waveDisposable;
    /**
     * Filled by the conversion callback and WaveLoader and read on each refresh tick; WaveLoader
     * clears it before each load.
     */
    public List<Float> waveSamples = new ArrayList<>();

    /**
     * onData appends energies as chunks arrive; onFinished stops the 5-second refresh and then
     * reads the finished wave file in full.
     */
    public WaveListener waveListener = new WaveListener() {
        @Override
        public void onData(byte[] data) {
            waveSamples.addAll(AudioEnergyCalculator.calculate(data));
        }

        @Override
        public void onFinished(String path) {
            aiTranslateDone = true;
            if (waveDisposable != null) {
                waveDisposable.dispose();
            }
            processWaveFile(AudioImportPresenter.this, path);
        }
    };

    /**
     * Analyses the wave file at path through the base subscribe helper and draws it when the peak
     * is above zero; errors are ignored.
     */
    public static void processWaveFile(AudioImportPresenter presenter, String path) {
        presenter.subscribe(
                Observable.just("").map(new StringWaveMapper(presenter, path)),
                result -> presenter.showWaveIfValid((VolumeResult) result),
                e -> { }
        );
    }

    /**
     * Same flow as startSummary for text sort: success calls listener, and failure shows the
     * message and calls pollTranslateStatus.
     */
    public void startTextSort(ActionCallback listener) {
        view.showLoading();
        AsrUtils.reportCustomEvent("CMMO_VT_TXT_CQT_START");
        AstAiOperationRequest request = new AstAiOperationRequest(convertRecord.getId(), convertRecord.getSourceDataType());
        Observable obs = ApiClient.getApi().startTextSort(request);
        request(obs,
                new Presenter.ResultCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        listener.onFinish();
                        view.hideLoading();
                    }
                },
                new Presenter.ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(msg);
                        view.hideLoading();
                        pollTranslateStatus();
                    }
                }
        );
    }


    /**
     * Polls AI status for the record right away and then every 3 seconds through
     * TranslateStatusRequestMapper. A reply without code 200 ends the poll through logError. The
     * reply made from currentVoice always carries 200, so only a failed detail fetch ends it that
     * way; otherwise applyVoiceToViews disposes it once no AI work is running.
     */
    public void pollTranslateStatus() {
        if (statusDisposable == null || statusDisposable.isDisposed()) {
            AstAiTranslateStatusRequest request = new AstAiTranslateStatusRequest(
                    new ArrayList<AstAiTranslateStatusParam>() {
                        {
                            add(new AstAiTranslateStatusParam(convertRecord.getId(), 2));
                        }
                    }
            );
            addDisposable(statusDisposable = Observable.interval(0L, 3L, TimeUnit.SECONDS)
                    .flatMap(new TranslateStatusRequestMapper(this, request))
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            HttpResultEntity voice = (HttpResultEntity) o;
                            if (!TextUtils.equals("200", voice.getCode())) {
                                throw new Exception(voice.getMessage());
                            }
                            return voice.getResult();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(voice -> {applyVoiceToViews((ResultVoice) voice);}, ex -> logError((Throwable) ex)));
        }
    }

    public static void logError(Throwable e) {
        e.printStackTrace();
        ToastUtil.show(e.toString());
    }

    /**
     * True when only the header entry exists or every entry after it has usedCount 4; a 6 or any
     * other value makes it false.
     */
    public boolean isAllSectionsDone() {
        if (handlerSegments.size() <= 1) {
            return true;
        }
        for (int i = 1; i < handlerSegments.size(); i++) {
            if (handlerSegments.get(i).usedCount != 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets usedCount on the first entry whose maxCount equals sectionIndex, 6 for state 2 and 4
     * for anything else; with no match nothing changes.
     */
    public void updateSegmentStatus(int state, int sectionIndex) {
        UserInfo segment = null;
        for (UserInfo info : handlerSegments) {
            if (info.maxCount == sectionIndex) {
                segment = info;
                break;
            }
        }
        if (segment != null) {
            segment.usedCount = state == 2 ? 6 : 4;
        }
    }

    /**
     * Stops the poll once the voice reports no AI work running but still applies this last voice;
     * each panel is updated only when it exists.
     */
    private void applyVoiceToViews(ResultVoice voice) {
        if (!voice.isAiTranslateRunning()) {
            statusDisposable.dispose();
        }
        currentVoice = voice;
        ImportAudioDetailActivity audio = view;
        SmartNotesView smartNotesView = audio.aiNoteView;
        if (smartNotesView != null) {
            smartNotesView.setSummary(voice.getSmartSummaryVo());
        }

        AiOrderPanel aiOrderView = audio.aiOrderView;
        if (aiOrderView != null) {
            aiOrderView.applyEntry(voice.getTextSortVo());
        }
    }

    /**
     * Draws only when the peak is above zero.
     */
    private void showWaveIfValid(VolumeResult volumeResult) {
        if (volumeResult.maxAmplitude > 0.0F) {
            view.bindWaveData(volumeResult);
        }
    }

    /**
     * End key strictly after the start: readyTime when it is later, otherwise start + 1, e.g.
     * (2000, 2500) gives 2500 and (2000, 1800) gives 2001.
     */
    public static long nextTimeAfter(long sectionStart, long readyTime) {
        return sectionStart >= readyTime ? sectionStart + 1 : readyTime;
    }

    /**
     * Start key strictly after the map's last key: startTime when the map is empty or startTime is
     * already past it, otherwise last key + 1, e.g. 1000 against 1500 gives 1501.
     */
    public static long clampStartTime(long startTime, ConcurrentSkipListMap<Long, String> map) {
        if (map.isEmpty() || startTime > map.lastKey()) {
            return startTime;
        }
        return map.lastKey().longValue() + 1;
    }
}
