/*
 * Saves an edited word list for an imported or transcribed record and keeps keypoint ranges in
 * step between a section's full word list and its filtered word list. updateNormalRecord and
 * updateOwnerEdit each run the same chain through the presenter: replace sensitive words and save
 * the list, rebuild an AstResultBean from it, post it to the server as JSON, then apply the result
 * and call back. The upload is part of the chain; its reply is logged, and its code and message
 * are then put on a locally built entity around the result, so a failed upload reaches
 * errorCallback.
 * applyKeypointRange marks or clears words in the list the range indexes, finds the same edge
 * words in the other list by equality, and adds or removes the range in both keypoint lists.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.AstResultBean;
import com.evledex.asrsdk.bean.ast.KeypointRange;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import com.evledex.asrsdk.bean.ast.UpdateAudioVoiceRequest;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class AstRecordUpdateKt {

    /**
     * Second map step of updateNormalRecord. The Integer token carries nothing; the result is
     * built from the list that refreshNormalList has already filtered and saved.
     */
    public static final AstResultBean normalRecordResult(AudioImportPresenter audioImportPresenter, List list, Integer token) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "$this_updateNormalRecord");
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(token, "it");
        return audioImportPresenter.buildAstResult(list);
    }

    /**
     * flatMap step of updateNormalRecord. The file id, record id and user id all come from
     * resultVoice, and each must be non-null. They are sent together with the list as an
     * UpdateAudioVoiceRequest.
     */
    public static final Observable postNormalRecordUpdate(AudioImportPresenter audioImportPresenter, List list, AstResultBean astResultBean) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "$this_updateNormalRecord");
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(astResultBean, "it");
        String appFileID = audioImportPresenter.currentVoice.getAppFileID();
        Intrinsics.checkNotNullExpressionValue(appFileID, "resultVoice.appFileID");
        String id = audioImportPresenter.currentVoice.getId();
        Intrinsics.checkNotNullExpressionValue(id, "resultVoice.id");
        String userId = audioImportPresenter.currentVoice.getUserId();
        Intrinsics.checkNotNullExpressionValue(userId, "resultVoice.userId");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(new UpdateAudioVoiceRequest(appFileID, id, list, userId)));
        // The upload is part of the returned chain, so a failed upload reaches errorCallback.
        // A local entity with the server's code and message wraps the bean just built, so
        // finishNormalUpdate receives the same AstResultBean that was uploaded.
        return ApiClient.getApi().updateAudioVoice(body)
                .doOnNext(entity -> logNormalUpdateSuccess(entity))
                .doOnError(error -> logNormalUpdateError(error))
                .map(entity -> {
                    HttpResultEntity httpResultEntity = new HttpResultEntity();
                    httpResultEntity.setCode(entity.getCode());
                    httpResultEntity.setMessage(entity.getMessage());
                    httpResultEntity.setResult(astResultBean);
                    return httpResultEntity;
                });
    }

    /**
     * Applies the section result to the presenter before notifying the optional callback, so the
     * callback sees the updated state. It then posts a KeypointEvent built from the record ids and
     * a short preview of the list.
     */
    public static final void finishNormalUpdate(AudioImportPresenter audioImportPresenter, Presenter.ResultCallback successCallback, List list, AstResultBean astResultBean) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "$this_updateNormalRecord");
        Intrinsics.checkNotNullParameter(list, "$list");
        audioImportPresenter.applySectionResult(astResultBean);
        if (successCallback != null) {
            successCallback.onResult(astResultBean);
        }
        // The user id in the event comes from userInfo, while the upload took it from resultVoice.
        EventBus.getDefault().post(new KeypointEvent(audioImportPresenter.currentVoice.getId(), audioImportPresenter.currentVoice.getAppFileID(), AsrUtils.getUserId(), AsrUtils.buildShortContentPreview(list)));
    }

    /**
     * First map step. It replaces sensitive words in the list in place before saving, so the saved
     * list, the built result and the upload all carry the filtered text. The returned 1 only keeps
     * the chain going.
     */
    public static final Integer refreshNormalList(List list, AudioImportPresenter audioImportPresenter, Integer token) {
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(audioImportPresenter, "$this_updateNormalRecord");
        Intrinsics.checkNotNullParameter(token, "it");
        SensitiveWordFilter.INSTANCE.replaceSensitiveWords(list);
        audioImportPresenter.saveResultList(list);
        return 1;
    }

    /**
     * Ranges are half-open: start is inclusive and end is exclusive. That is why end is reduced by
     * one before use and extended again with +1 when a range is copied to the other list.
     * filterMode decides which list the incoming indexes refer to, and both keypoint lists are
     * changed in either case.
     */
    public static final void applyKeypointRange(AudioImportPresenter audioImportPresenter, SectionBean sectionBean, KeypointRange keypointRange) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "<this>");
        Intrinsics.checkNotNullParameter(sectionBean, "sectionBean");
        Intrinsics.checkNotNullParameter(keypointRange, "range");
        if (!audioImportPresenter.filterMode) {
            // The range indexes the full word list; mirror it onto the filtered words
            List<ResultVoice.ResultDtoListBean> wordList = sectionBean.getWordList();
            int start = keypointRange.getStart();
            // An end past the list is clamped to the last word. Example: range [3,12) on a 10-word
            // list gives end 11, clamped to 9, so words 3 to 9 are changed.
            int end = keypointRange.getEnd() - 1;
            if (end >= wordList.size()) {
                StringBuilder message = new StringBuilder("文字索引越界：end = ");
                message.append(keypointRange.getEnd());
                message.append(",size:");
                message.append(wordList.size());
                end = wordList.size() - 1;
            }
            int limit = end + 1;
            int index = start;
            // Every word from start to end inclusive is cleared when delFlag is set and marked
            // otherwise.
            while (index < limit) {
                int next = index + 1;
                ResultVoice.ResultDtoListBean word = wordList.get(index);
                if (keypointRange.getDelFlag()) {
                    word.clearMark();
                } else {
                    word.markKeypoint();
                }
                index = next;
            }
            // Skip mood words at both edges of the range
            ResultVoice.ResultDtoListBean startWord = wordList.get(start);
            while (true) {
                if (!startWord.isMoodWord()) {
                    break;
                }
                start++;
                if (start < wordList.size()) {
                    startWord = wordList.get(start);
                } else {
                    break;
                }
            }
            // end moves left in the same way. If it drops below zero, endWord stays the mood word
            // at index 0.
            ResultVoice.ResultDtoListBean endWord = wordList.get(end);
            while (true) {
                if (!endWord.isMoodWord()) {
                    break;
                }
                end--;
                if (end >= 0) {
                    endWord = wordList.get(end);
                } else {
                    break;
                }
            }
            List<ResultVoice.ResultDtoListBean> sectionFilterWords = sectionBean.getSectionFilterWords();
            int lastIndex = sectionFilterWords.size() - 1;
            int filterStart = -1;
            int filterEnd = -1;
            if (lastIndex >= 0) {
                int position = 0;
                // The scan runs from the front and stops at the first word equal to endWord. If
                // endWord comes before startWord, filterStart stays -1 and the filtered list is
                // left unchanged.
                while (true) {
                    int nextPosition = position + 1;
                    ResultVoice.ResultDtoListBean filterWord = sectionFilterWords.get(position);
                    if (Intrinsics.areEqual(filterWord, startWord)) {
                        filterStart = position;
                    }
                    if (Intrinsics.areEqual(filterWord, endWord)) {
                        filterEnd = position;
                        break;
                    }
                    Intrinsics.stringPlus("标重点:", Boolean.valueOf(filterWord.isKeypoint()));
                    if (nextPosition > lastIndex) {
                        break;
                    } else {
                        position = nextPosition;
                    }
                }
            }
            // Example: a full range [2,6) whose edge words sit at filtered positions 1 and 3 also
            // adds the filtered range [1,4).
            if (!keypointRange.getDelFlag()) {
                Intrinsics.stringPlus("sectionBean.getKeypointList():", Integer.valueOf(sectionBean.getKeypointList().size()));
                RecordUpdateKt.mergeKeypointRange(sectionBean.getKeypointList(), keypointRange);
                Intrinsics.stringPlus("sectionBean.getKeypointList():", Integer.valueOf(sectionBean.getKeypointList().size()));
                // If either edge word is missing from the filtered list, only the full keypoint
                // list changes.
                if (filterStart != -1 && filterEnd != -1) {
                    RecordUpdateKt.mergeKeypointRange(sectionBean.getFilterKeypointList(), keypointRange.copy(filterStart, filterEnd + 1));
                }
            } else {
                RecordUpdateKt.subtractKeypointRange(sectionBean.getKeypointList(), keypointRange);
                if (filterStart != -1 && filterEnd != -1) {
                    RecordUpdateKt.subtractKeypointRange(sectionBean.getFilterKeypointList(), keypointRange.copy(filterStart, filterEnd + 1));
                }
            }
        } else {
            // The range indexes the filtered words; mirror it onto the full word list
            int start = keypointRange.getStart();
            int end = keypointRange.getEnd() - 1;
            List<ResultVoice.ResultDtoListBean> sectionFilterWords = sectionBean.getSectionFilterWords();
            // A negative start returns before any word or list is touched.
            if (start < 0) {
                StringBuilder message = new StringBuilder("文字索引异常：end = ");
                message.append(end);
                message.append(",size:");
                message.append(sectionFilterWords.size());
                return;
            }
            // The same clamp as in the other branch. Example: end 7 on a 5-word filtered list
            // becomes 4.
            if (end >= sectionFilterWords.size()) {
                StringBuilder message = new StringBuilder("文字索引越界：end = ");
                message.append(end);
                message.append(",size:");
                message.append(sectionFilterWords.size());
                end = sectionFilterWords.size() - 1;
            }
            // No mood-word trimming happens here; the edge words are taken exactly as the filtered
            // indexes give them.
            ResultVoice.ResultDtoListBean startWord = sectionFilterWords.get(start);
            ResultVoice.ResultDtoListBean endWord = sectionFilterWords.get(end);
            List<ResultVoice.ResultDtoListBean> wordList = sectionBean.getWordList();
            int lastIndex = wordList.size() - 1;
            int wordStart = -1;
            int wordEnd = -1;
            if (lastIndex >= 0) {
                boolean inRange = false;
                int position = 0;
                // One pass finds startWord, then marks or clears every word from there on,
                // including words that appear only in the full list, and stops at endWord. If
                // endWord is never found, marking runs to the end of the word list and wordEnd
                // stays -1.
                while (true) {
                    int nextPosition = position + 1;
                    ResultVoice.ResultDtoListBean word = wordList.get(position);
                    if (Intrinsics.areEqual(word, startWord)) {
                        wordStart = position;
                        inRange = true;
                    }
                    if (inRange) {
                        if (keypointRange.getDelFlag()) {
                            word.clearMark();
                            Intrinsics.stringPlus("删除标重点:", word.getContent());
                        } else {
                            word.markKeypoint();
                            Intrinsics.stringPlus("标记重点:", word.getContent());
                        }
                    }
                    if (Intrinsics.areEqual(word, endWord)) {
                        wordEnd = position;
                        break;
                    }
                    if (nextPosition > lastIndex) {
                        break;
                    } else {
                        position = nextPosition;
                    }
                }
            }
            StringBuilder message = new StringBuilder("找到需要更新的重点区间,start=");
            message.append(wordStart);
            message.append(",end=");
            message.append(wordEnd);
            // The incoming range goes straight into the filtered keypoint list. Its copy for the
            // full list is added only when both edge words were found.
            if (!keypointRange.getDelFlag()) {
                RecordUpdateKt.mergeKeypointRange(sectionBean.getFilterKeypointList(), keypointRange);
                if (wordStart != -1 && wordEnd != -1) {
                    RecordUpdateKt.mergeKeypointRange(sectionBean.getKeypointList(), keypointRange.copy(wordStart, wordEnd + 1));
                }
            } else {
                RecordUpdateKt.subtractKeypointRange(sectionBean.getFilterKeypointList(), keypointRange);
                if (wordStart != -1 && wordEnd != -1) {
                    RecordUpdateKt.subtractKeypointRange(sectionBean.getKeypointList(), keypointRange.copy(wordStart, wordEnd + 1));
                }
            }
        }
        for (KeypointRange item : sectionBean.getKeypointList()) {
            StringBuilder message = new StringBuilder("重点区间:[");
            message.append(item.getStart());
            message.append(',');
            message.append(item.getEnd());
            message.append(']');
        }
        for (KeypointRange item : sectionBean.getFilterKeypointList()) {
            StringBuilder message = new StringBuilder("重点区间:[");
            message.append(item.getStart());
            message.append(',');
            message.append(item.getEnd());
            message.append(']');
        }
        // Both lists are normalized on every call, whichever list the range came from, and only
        // after the add or remove.
        RecordUpdateKt.sortKeypointRanges(sectionBean.getKeypointList());
        RecordUpdateKt.sortKeypointRanges(sectionBean.getFilterKeypointList());
    }

    /**
     * Runs refresh, build and upload as one observable through presenter.execute.
     * finishNormalUpdate handles success, and errorCallback gets failures raised by the local
     * steps or the upload.
     */
    @SuppressLint({"CheckResult"})
    public static final void updateNormalRecord(AudioImportPresenter audioImportPresenter, List<ResultVoice.ResultDtoListBean> list, final Presenter.ResultCallback<AstResultBean> successCallback, Presenter.ErrorCallback errorCallback) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "<this>");
        Intrinsics.checkNotNullParameter(list, "list");
        audioImportPresenter.request(Observable.just(1)
                        .map(integer -> refreshNormalList(list, audioImportPresenter, integer))
                        .map(integer -> normalRecordResult(audioImportPresenter, list, integer))
                        .flatMap(bean -> postNormalRecordUpdate(audioImportPresenter, list, bean)),
                bean -> finishNormalUpdate(audioImportPresenter, successCallback, list, (AstResultBean) bean), errorCallback);
    }

    /**
     * Receives the reply of the updateAudioVoice call and passes it to Intrinsics.concat with
     * a prefix.
     */
    public static final void logNormalUpdateSuccess(HttpResultEntity entity) {
        Intrinsics.stringPlus("存转/导入记录更新成功:", entity);
    }

    public static final void logNormalUpdateError(Throwable error) {
        Intrinsics.stringPlus("存转/导入记录更新报错:", error);
    }

    /**
     * Same as finishNormalUpdate, except that the callback receives an empty string and no
     * KeypointEvent is posted.
     */
    public static final void finishOwnerEdit(AudioImportPresenter audioImportPresenter, Presenter.ResultCallback successCallback, AstResultBean astResultBean) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "$this_updateOwnerEdit");
        audioImportPresenter.applySectionResult(astResultBean);
        if (successCallback != null) {
            successCallback.onResult("");
        }
    }

    /**
     * Unlike postNormalRecordUpdate, the ids come from the presenter's own id and appFileId, and
     * the request is built from the bean's section list by KeypointUtils.buildOwnerEditRequest. It
     * also waits for editSections and returns a local entity with the server's code and message.
     */
    public static final Observable postOwnerEdit(AudioImportPresenter audioImportPresenter, AstResultBean astResultBean) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "$this_updateOwnerEdit");
        Intrinsics.checkNotNullParameter(astResultBean, "it");
        Gson gson = new Gson();
        List<SectionBean> sectionList = astResultBean.getSectionList();
        String recordId = audioImportPresenter.recordId;
        Intrinsics.checkNotNullExpressionValue(recordId, "id");
        String appFileId = audioImportPresenter.appFileId;
        Intrinsics.checkNotNullExpressionValue(appFileId, "appFileId");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(RecordUpdateKt.buildEditorRequest(sectionList, recordId, appFileId)));
        return ApiClient.getApi().editSections(body)
                .doOnNext(entity -> logOwnerEditSuccess(entity))
                .doOnError(error -> logOwnerEditError(error))
                .map(entity -> {
                    HttpResultEntity httpResultEntity = new HttpResultEntity();
                    httpResultEntity.setCode(entity.getCode());
                    httpResultEntity.setMessage(entity.getMessage());
                    httpResultEntity.setResult(astResultBean);
                    return httpResultEntity;
                });
    }

    /**
     * Same as normalRecordResult: the token is ignored and the result is rebuilt from the saved
     * list.
     */
    public static final AstResultBean ownerEditResult(AudioImportPresenter audioImportPresenter, List list, Integer token) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "$this_updateOwnerEdit");
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(token, "it");
        return audioImportPresenter.buildAstResult(list);
    }

    /**
     * Same steps as refreshNormalList: sensitive words are replaced in place before the list is
     * saved.
     */
    public static final Integer refreshOwnerList(List list, AudioImportPresenter audioImportPresenter, Integer token) {
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(audioImportPresenter, "$this_updateOwnerEdit");
        Intrinsics.checkNotNullParameter(token, "it");
        SensitiveWordFilter.INSTANCE.replaceSensitiveWords(list);
        audioImportPresenter.saveResultList(list);
        return 1;
    }

    /**
     * Owner-edit counterpart of updateNormalRecord. The list may hold any subtype of
     * ResultDtoListBean, and success is reported with a String rather than the bean.
     */
    @SuppressLint({"CheckResult"})
    public static final void updateOwnerEdit(AudioImportPresenter audioImportPresenter, List<? extends ResultVoice.ResultDtoListBean> list, final Presenter.ResultCallback<String> successCallback, Presenter.ErrorCallback errorCallback) {
        Intrinsics.checkNotNullParameter(audioImportPresenter, "<this>");
        Intrinsics.checkNotNullParameter(list, "list");
        audioImportPresenter.request(Observable.just(1)
                        .map(integer -> refreshOwnerList(list, audioImportPresenter, integer))
                        .map(integer -> ownerEditResult(audioImportPresenter, list, integer))
                        .flatMap(bean -> postOwnerEdit(audioImportPresenter, bean)),
                bean -> finishOwnerEdit(audioImportPresenter, successCallback, (AstResultBean) bean), errorCallback);
    }

    public static final void logOwnerEditSuccess(HttpResultEntity entity) {
        Intrinsics.stringPlus("分派人编辑记录成功:", entity);
    }

    public static final void logOwnerEditError(Throwable error) {
        Intrinsics.stringPlus("分派人编辑记录失败:", error);
    }
}
