/*
 * Keeps each section's keypoint ranges (half-open word index ranges) in step between the section's
 * full word list and its filtered word list, and uploads edited word lists to the server.
 * mergeKeypointRange and subtractKeypointRange rebuild a range list in place. markSectionKeypoints
 * takes a range given against one word list and maps it onto the other by matching the word
 * objects at its ends. The three upload methods run the same chain on the presenter: replace
 * sensitive words, apply the edits, build a result, post JSON, then pass the locally built result
 * to a success handler or the error text to an error handler.
 */
package unnamed;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.AstResultBean;
import com.evledex.asrsdk.bean.ast.EditorUpdateEntity;
import com.evledex.asrsdk.bean.ast.EditorUpdateVoiceRequest;
import com.evledex.asrsdk.bean.ast.KeypointRange;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import com.evledex.asrsdk.bean.ast.UpdateVoiceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.RequestBody;

public final class RecordUpdateKt {

    /**
     * Orders by start only, so two ranges with the same start compare equal and Collections.sort,
     * being stable, keeps their existing order.
     */
    public static final int compareRangeStart(KeypointRange a, KeypointRange b) {
        return a.getStart() - b.getStart();
    }

    /**
     * Callers need this after every merge, because mergeKeypointRange puts the new or merged range
     * at the end of the list.
     */
    public static final void sortKeypointRanges(List<KeypointRange> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Collections.sort(list, (a, b) -> compareRangeStart(a, b));
    }

    // Adds the range to the list, joining it with every range it overlaps or touches
    public static final void mergeKeypointRange(List<KeypointRange> list, KeypointRange keypointRange) {
        // A null list or range leaves everything unchanged.
        if (list == null || keypointRange == null) {
            return;
        }
        if (list.isEmpty()) {
            list.add(keypointRange);
            return;
        }
        // -1 means no overlapping item has been seen yet; once mergedStart is set, mergedEnd is
        // set in the same pass.
        int mergedStart = -1;
        int mergedEnd = -1;
        List<KeypointRange> arrayList = new ArrayList<>();
        for (KeypointRange item : list) {
            // The test is inclusive at both ends, so a range that only touches counts as
            // overlapping: with a list of [0,3) and [6,9), adding [3,6) overlaps both and they
            // join into [0,9).
            if (item.getStart() <= keypointRange.getEnd() && item.getEnd() >= keypointRange.getStart()) {
                if (mergedStart == -1) {
                    mergedStart = item.getStart();
                } else {
                    mergedStart = Math.min(item.getStart(), mergedStart);
                }
                if (mergedEnd == -1) {
                    mergedEnd = item.getEnd();
                } else {
                    mergedEnd = Math.max(item.getEnd(), mergedEnd);
                }
            } else {
                // Items that do not overlap keep their relative order; only the merged range
                // moves.
                arrayList.add(item);
            }
        }
        // When nothing overlapped, the new range is appended unchanged at the end, so the list is
        // not sorted afterwards.
        if (mergedStart == -1 || mergedEnd == -1) {
            arrayList.add(keypointRange);
        } else {
            // Example: with a list of [2,4) and [7,9), adding [3,8) overlaps both, so mergedStart
            // is 2 and mergedEnd is 9, giving the single range [2,9).
            arrayList.add(new KeypointRange(Math.min(mergedStart, keypointRange.getStart()), Math.max(mergedEnd, keypointRange.getEnd())));
        }
        // The caller's own list object is cleared and refilled rather than replaced, so a
        // reference held elsewhere sees the result.
        list.clear();
        list.addAll(arrayList);
    }

    // Cuts the range out of every range in the list, splitting a range where the cut lies inside it
    public static final void subtractKeypointRange(List<KeypointRange> list, KeypointRange keypointRange) {
        if (list == null || keypointRange == null) {
            return;
        }
        List<KeypointRange> arrayList = new ArrayList<>();
        for (KeypointRange item : list) {
            // This overlap test is strict, unlike the one in mergeKeypointRange: cutting [3,5)
            // from [0,3) keeps [0,3) whole.
            if (item.getStart() >= keypointRange.getEnd() || item.getEnd() <= keypointRange.getStart()) {
                arrayList.add(item);
            } else {
                // An item exactly equal to the cut adds nothing, so it is dropped.
                if (item.getStart() != keypointRange.getStart() || item.getEnd() != keypointRange.getEnd()) {
                    // With a shared start only the tail survives: [3,10) minus [3,5) leaves
                    // [5,10). If the cut reaches past the item's end, nothing is kept.
                    if (item.getStart() == keypointRange.getStart()) {
                        if (item.getEnd() > keypointRange.getEnd()) {
                            arrayList.add(new KeypointRange(keypointRange.getEnd(), item.getEnd()));
                        }
                    } else if (item.getEnd() == keypointRange.getEnd()) {
                        // With a shared end only the head survives: [0,5) minus [3,5) leaves
                        // [0,3).
                        if (item.getStart() < keypointRange.getStart()) {
                            arrayList.add(new KeypointRange(item.getStart(), keypointRange.getStart()));
                        }
                    } else {
                        // Each part of the range that lies outside the cut is kept. For
                        // example, [0,10) minus [3,5) leaves [0,3) and [5,10).
                        if (item.getStart() < keypointRange.getStart()) {
                            arrayList.add(new KeypointRange(item.getStart(), keypointRange.getStart()));
                        }
                        if (item.getEnd() > keypointRange.getEnd()) {
                            arrayList.add(new KeypointRange(keypointRange.getEnd(), item.getEnd()));
                        }
                    }
                }
            }
        }
        // Sorting here also orders input that came unsorted from mergeKeypointRange.
        sortKeypointRanges(arrayList);
        list.clear();
        list.addAll(arrayList);
    }

    /**
     * 处理标记或删除重点区间
     */
    public static final void markSectionKeypoints(AstResultPresenter astResultPresenter, SectionBean sectionBean, KeypointRange range) {
        // Whichever list the range indexes, the words it covers are marked, or cleared when
        // delFlag is set. The range is merged into or cut from that list's keypoint ranges. The
        // other list is changed only when both end words are found in it.
        Intrinsics.checkNotNullParameter(astResultPresenter, "<this>");
        Intrinsics.checkNotNullParameter(sectionBean, "sectionBean");
        Intrinsics.checkNotNullParameter(range, "range");
        // filterMode decides whether range's indices point into the full word list or the filtered
        // word list.
        if (!astResultPresenter.filterMode) {
            // The range indexes the full word list
            List<ResultVoice.ResultDtoListBean> wordList = sectionBean.getWordList();
            int start = range.getStart();
            // The exclusive end becomes an inclusive last index, and an end past the list is
            // clamped to the last word.
            int end = range.getEnd() - 1;
            if (end >= wordList.size()) {
                new StringBuilder("文字索引越界：end = ").append(range.getEnd()).append(",size:").append(wordList.size());
                end = wordList.size() - 1;
            }
            for (int index = start; index <= end; index++) {
                ResultVoice.ResultDtoListBean word = wordList.get(index);
                if (range.getDelFlag()) {
                    word.clearMark();
                } else {
                    word.markKeypoint();
                }
            }
            // Skip mood words at both ends of the range
            ResultVoice.ResultDtoListBean startWord = wordList.get(start);
            // Start and end move inward past mood words, so the words looked up in the filtered
            // list are the first and last non-mood words. For example, if words 4 and 5 are mood
            // words and the range is [4,9), the lookup begins at word 6. If the scan runs off the
            // list, the last word it read stays as the bound.
            while (startWord.isMoodWord()) {
                start++;
                if (start >= wordList.size()) {
                    break;
                }
                startWord = wordList.get(start);
            }
            ResultVoice.ResultDtoListBean endWord = wordList.get(end);
            while (endWord.isMoodWord()) {
                end--;
                if (end < 0) {
                    break;
                }
                endWord = wordList.get(end);
            }
            List<ResultVoice.ResultDtoListBean> sectionFilterWords = sectionBean.getSectionFilterWords();
            int filterStart = -1;
            int filterEnd = -1;
            // Matching uses equality of the word objects. The loop stops at endWord, so when
            // startWord is absent or appears only after endWord, filterStart stays -1 and the
            // filtered keypoint list is left unchanged.
            for (int index = 0; index < sectionFilterWords.size(); index++) {
                ResultVoice.ResultDtoListBean word = sectionFilterWords.get(index);
                if (Intrinsics.areEqual(word, startWord)) {
                    filterStart = index;
                }
                if (Intrinsics.areEqual(word, endWord)) {
                    filterEnd = index;
                    break;
                }
                Intrinsics.stringPlus("标重点:", word.isKeypoint());
            }
            if (!range.getDelFlag()) {
                Intrinsics.stringPlus("sectionBean.getKeypointList():", sectionBean.getKeypointList().size());
                mergeKeypointRange(sectionBean.getKeypointList(), range);
                Intrinsics.stringPlus("sectionBean.getKeypointList():", sectionBean.getKeypointList().size());
                if (filterStart != -1 && filterEnd != -1) {
                    // filterEnd is inclusive, so one is added to get an exclusive end: matches at
                    // 2 and 5 give bounds 2 and 6.
                    mergeKeypointRange(sectionBean.getFilterKeypointList(), range.copy(filterStart, filterEnd + 1));
                }
            } else {
                subtractKeypointRange(sectionBean.getKeypointList(), range);
                if (filterStart != -1 && filterEnd != -1) {
                    subtractKeypointRange(sectionBean.getFilterKeypointList(), range.copy(filterStart, filterEnd + 1));
                }
            }
        } else {
            // The range indexes the filtered word list
            int start = range.getStart();
            int end = range.getEnd() - 1;
            List<ResultVoice.ResultDtoListBean> sectionFilterWords = sectionBean.getSectionFilterWords();
            // A negative start returns before any word or range is touched.
            if (start < 0) {
                new StringBuilder("文字索引异常：end = ").append(end).append(",size:").append(sectionFilterWords.size());
                return;
            }
            // Clamped the same way as in the other branch, with end already inclusive here.
            if (end >= sectionFilterWords.size()) {
                new StringBuilder("文字索引越界：end = ").append(end).append(",size:").append(sectionFilterWords.size());
                end = sectionFilterWords.size() - 1;
            }
            ResultVoice.ResultDtoListBean startWord = sectionFilterWords.get(start);
            ResultVoice.ResultDtoListBean endWord = sectionFilterWords.get(end);
            List<ResultVoice.ResultDtoListBean> wordList = sectionBean.getWordList();
            boolean inRange = false;
            int wordStart = -1;
            int wordEnd = -1;
            // The walk marks or clears every full-list word from the first match of startWord up
            // to endWord, including any mood words between them that the filtered list did not
            // show.
            for (int index = 0; index < wordList.size(); index++) {
                ResultVoice.ResultDtoListBean word = wordList.get(index);
                if (Intrinsics.areEqual(word, startWord)) {
                    wordStart = index;
                    inRange = true;
                }
                if (inRange) {
                    String content;
                    String label;
                    if (range.getDelFlag()) {
                        word.clearMark();
                        content = word.getContent();
                        label = "删除标重点:";
                    } else {
                        word.markKeypoint();
                        content = word.getContent();
                        label = "标记重点:";
                    }
                    Intrinsics.stringPlus(label, content);
                }
                // If startWord was never matched, no word is changed, but wordEnd can still be
                // set; wordStart stays -1, so the full keypoint list is not updated.
                if (Intrinsics.areEqual(word, endWord)) {
                    wordEnd = index;
                    break;
                }
            }
            new StringBuilder("找到需要更新的重点区间,start=").append(wordStart).append(",end=").append(wordEnd);
            if (!range.getDelFlag()) {
                mergeKeypointRange(sectionBean.getFilterKeypointList(), range);
                if (wordStart != -1 && wordEnd != -1) {
                    // Same inclusive-to-exclusive conversion as in the other branch, here using
                    // full-list indices.
                    mergeKeypointRange(sectionBean.getKeypointList(), range.copy(wordStart, wordEnd + 1));
                }
            } else {
                subtractKeypointRange(sectionBean.getFilterKeypointList(), range);
                if (wordStart != -1 && wordEnd != -1) {
                    subtractKeypointRange(sectionBean.getKeypointList(), range.copy(wordStart, wordEnd + 1));
                }
            }
        }
        for (KeypointRange item : sectionBean.getKeypointList()) {
            new StringBuilder("重点区间:[").append(item.getStart()).append(',').append(item.getEnd()).append(']');
        }
        for (KeypointRange item : sectionBean.getFilterKeypointList()) {
            new StringBuilder("重点区间:[").append(item.getStart()).append(',').append(item.getEnd()).append(']');
        }
        // Both lists are sorted last, because a merge on either side may have appended out of
        // order.
        sortKeypointRanges(sectionBean.getKeypointList());
        sortKeypointRanges(sectionBean.getFilterKeypointList());
    }

    @SuppressLint("CheckResult")
    public static final void updateNormalRecord(AstResultPresenter astResultPresenter, final List<ResultVoice.ResultDtoListBean> list, Presenter.ResultCallback<AstResultBean> resultCallback, final Presenter.ErrorCallback errorCallback) {
        Intrinsics.checkNotNullParameter(astResultPresenter, "<this>");
        Intrinsics.checkNotNullParameter(list, "list");
        // just(1) only starts the chain; the value carries nothing and each step replaces it.
        astResultPresenter.request(Observable.just(1).map(integer -> {
            Intrinsics.checkNotNullParameter(list, "$list");
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_updateNormalRecord");
            Intrinsics.checkNotNullParameter(integer, "it");
            // Its return value is unused, so it works on the list itself, before the edits are
            // applied and before the list is serialized, so the stored result and the upload carry
            // the same text.
            SensitiveWordFilter.replaceSensitiveWords(list);
            astResultPresenter.applyEditedWords(list);
            return 1;
        }).map(num -> {
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_updateNormalRecord");
            Intrinsics.checkNotNullParameter(list, "$list");
            Intrinsics.checkNotNullParameter(num, "it");
            // This locally built result is what the subscriber finally receives; the server reply
            // supplies only code and message.
            return astResultPresenter.buildAstResult(list);
        }).flatMap(astResultBean -> {
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_updateNormalRecord");
            Intrinsics.checkNotNullParameter(list, "$list");
            Intrinsics.checkNotNullParameter(astResultBean, "it");
            ResultVoice resultVoice = astResultPresenter.resultVoice;
            String appFileID = resultVoice.getAppFileID();
            Intrinsics.checkNotNullExpressionValue(appFileID, "resultVoice.appFileID");
            String id = resultVoice.getId();
            Intrinsics.checkNotNullExpressionValue(id, "resultVoice.id");
            String userId = resultVoice.getUserId();
            Intrinsics.checkNotNullExpressionValue(userId, "resultVoice.userId");
            // If any of the three ids is null, checkNotNullExpressionValue throws, and the chain
            // ends in an error before any request is sent. The body holds the whole edited word
            // list, not sections.
            RequestBody body = RequestBody.create(AsrUtils.toMediaType("application/json"), new Gson().toJson(new UpdateVoiceRequest(appFileID, id, list, userId)));
            // The local result is emitted once the upload succeeds
            return ApiClient.getApi().updateRecord(body).doOnError(throwable -> onUpdateFailure(throwable)).map(response -> {
                onUpdateSuccess(response);
                HttpResultEntity<AstResultBean> entity = new HttpResultEntity<>();
                // The server's code and message go on, so a refusal reaches the error callback.
                entity.setCode(response.getCode());
                entity.setMessage(response.getMessage());
                entity.setResult(astResultBean);
                return entity;
            });
        }), astResultBean -> notifyNormalResult(astResultPresenter, resultCallback, astResultBean), str -> reportNormalError(errorCallback, str));
    }

    /**
     * Refreshes the presenter's result first, so a callback reading the presenter sees the new
     * data.
     */
    public static final void notifyNormalResult(AstResultPresenter astResultPresenter, Presenter.ResultCallback resultCallback, AstResultBean astResultBean) {
        Intrinsics.checkNotNullParameter(astResultPresenter, "$this_updateNormalRecord");
        astResultPresenter.refreshAstResult(astResultBean);
        if (resultCallback != null) {
            resultCallback.onResult(astResultBean);
        }
    }

    /**
     * Unlike the editor and owner paths, this shows no toast and only forwards the message.
     */
    public static final void reportNormalError(Presenter.ErrorCallback errorCallback, String str) {
        if (errorCallback != null) {
            errorCallback.onError(str);
        }
        Intrinsics.stringPlus("编辑更新文本出错：", str);
    }

    /**
     * Builds a message from the response and discards it.
     */
    public static final void onUpdateSuccess(HttpResultEntity httpResultEntity) {
        Intrinsics.stringPlus("记录更新成功:", httpResultEntity);
    }

    /**
     * Runs through doOnError, so it only observes the failure; the error still reaches
     * reportNormalError.
     */
    public static final void onUpdateFailure(Throwable th) {
        Intrinsics.stringPlus("记录更新报错:", th);
    }

    /**
     * Same chain as updateNormalRecord, but the body groups words by result through
     * buildEditorRequest, uses the presenter's id and appFileId, and posts to editorUpdateRecord.
     * On success the presenter is not refreshed.
     */
    @SuppressLint("CheckResult")
    public static final void updateEditorRecord(AstResultPresenter astResultPresenter, final List<ResultVoice.ResultDtoListBean> list, Presenter.ResultCallback<String> resultCallback, final Presenter.ErrorCallback errorCallback) {
        Intrinsics.checkNotNullParameter(astResultPresenter, "<this>");
        Intrinsics.checkNotNullParameter(list, "list");
        astResultPresenter.request(Observable.just(1).map(integer -> {
            Intrinsics.checkNotNullParameter(list, "$list");
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_editorUpdateRecord");
            Intrinsics.checkNotNullParameter(integer, "it");
            SensitiveWordFilter.replaceSensitiveWords(list);
            astResultPresenter.applyEditedWords(list);
            return 1;
        }).map(num -> {
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_editorUpdateRecord");
            Intrinsics.checkNotNullParameter(list, "$list");
            Intrinsics.checkNotNullParameter(num, "it");
            return astResultPresenter.buildAstResult(list);
        }).flatMap(astResultBean -> {
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_editorUpdateRecord");
            Intrinsics.checkNotNullParameter(astResultBean, "it");
            // Sections of the freshly built result are used, not the raw list, so grouping follows
            // the sections.
            String json = new Gson().toJson(buildEditorRequest(astResultBean.getSectionList(), astResultPresenter.id, astResultPresenter.appFileId));
            RequestBody body = RequestBody.create(AsrUtils.toMediaType("application/json"), json);
            // The local result is emitted once the upload succeeds
            return ApiClient.getApi().editorUpdateRecord(body).doOnError(throwable -> onAssignedEditFailure(throwable)).map(response -> {
                onAssignedEditSuccess(response);
                HttpResultEntity<AstResultBean> entity = new HttpResultEntity<>();
                entity.setCode(response.getCode());
                entity.setMessage(response.getMessage());
                entity.setResult(astResultBean);
                return entity;
            });
        }), astResultBean -> notifyEditorResult(resultCallback, astResultBean), str -> reportEditorError(errorCallback, str));
    }

    /**
     * The built result is ignored; the callback only learns that the request succeeded, through an
     * empty string.
     */
    public static final void notifyEditorResult(Presenter.ResultCallback resultCallback, AstResultBean astResultBean) {
        if (resultCallback != null) {
            resultCallback.onResult("");
        }
    }

    /**
     * String.valueOf lets a null message still show, as the text "null".
     */
    public static final void reportEditorError(Presenter.ErrorCallback errorCallback, String str) {
        ToastUtil.show(String.valueOf(str));
        if (errorCallback != null) {
            errorCallback.onError(str);
        }
    }

    public static final void onAssignedEditSuccess(HttpResultEntity httpResultEntity) {
        Intrinsics.stringPlus("被分派人编辑记录成功:", httpResultEntity);
    }

    public static final void onAssignedEditFailure(Throwable th) {
        Intrinsics.stringPlus("被分派人编辑记录失败:", th);
    }

    /**
     * Produces one entity per run of consecutive sections that share a result id. The user id
     * comes from AsrUtils, not from resultVoice as in updateNormalRecord.
     */
    public static final EditorUpdateVoiceRequest buildEditorRequest(List<SectionBean> list, String id, String appFileId) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(appFileId, "appFileId");
        ArrayList<EditorUpdateEntity> arrayList = new ArrayList<>();
        for (SectionBean sectionBean : list) {
            List<ResultVoice.ResultDtoListBean> wordList = sectionBean.getWordList();
            // Each section's result id is taken from its first word, so a section with an empty
            // word list makes get(0) throw.
            String resultId = Intrinsics.stringPlus(wordList.get(0).getId(), "");
            // Consecutive sections of the same result go into one entity
            if (!arrayList.isEmpty() && Intrinsics.areEqual(CollectionsKt.last(arrayList).getResultId(), resultId)) {
                // The later section's words are appended to the list returned by the last entity,
                // which keeps the word order of the sections.
                CollectionsKt.last(arrayList).isTypeNResultLiveDto().addAll(wordList);
            } else {
                arrayList.add(new EditorUpdateEntity(wordList, resultId));
            }
        }
        String userId = AsrUtils.getUserId();
        Intrinsics.checkNotNullExpressionValue(userId, "getUserId()");
        return new EditorUpdateVoiceRequest(appFileId, id, arrayList, userId);
    }

    /**
     * Same chain as updateEditorRecord with the same body, posted to ownerEditRecord. On success
     * it also refreshes the presenter.
     */
    @SuppressLint("CheckResult")
    public static final void updateOwnerEdit(AstResultPresenter astResultPresenter, final List<ResultVoice.ResultDtoListBean> list, Presenter.ResultCallback<String> resultCallback, final Presenter.ErrorCallback errorCallback) {
        Intrinsics.checkNotNullParameter(astResultPresenter, "<this>");
        Intrinsics.checkNotNullParameter(list, "list");
        astResultPresenter.request(Observable.just(1).map(num -> {
            Intrinsics.checkNotNullParameter(list, "$list");
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_updateOwnerEdit");
            Intrinsics.checkNotNullParameter(num, "it");
            SensitiveWordFilter.replaceSensitiveWords(list);
            astResultPresenter.applyEditedWords(list);
            return 1;
        }).map(num -> {
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_updateOwnerEdit");
            Intrinsics.checkNotNullParameter(list, "$list");
            Intrinsics.checkNotNullParameter(num, "it");
            return astResultPresenter.buildAstResult(list);
        }).flatMap(astResultBean -> {
            Intrinsics.checkNotNullParameter(astResultPresenter, "$this_updateOwnerEdit");
            Intrinsics.checkNotNullParameter(astResultBean, "it");
            String json = new Gson().toJson(buildEditorRequest(astResultBean.getSectionList(), astResultPresenter.id, astResultPresenter.appFileId));
            RequestBody body = RequestBody.create(AsrUtils.toMediaType("application/json"), json);
            // The local result is emitted once the upload succeeds
            return ApiClient.getApi().ownerEditRecord(body).doOnError(throwable -> onOwnerEditFailure(throwable)).map(response -> {
                onOwnerEditSuccess(response);
                HttpResultEntity<AstResultBean> entity = new HttpResultEntity<>();
                entity.setCode(response.getCode());
                entity.setMessage(response.getMessage());
                entity.setResult(astResultBean);
                return entity;
            });
        }), astResultBean -> notifyOwnerResult(astResultPresenter, resultCallback, astResultBean), str -> reportOwnerError(errorCallback, str));
    }

    /**
     * Refreshes like notifyNormalResult, but passes an empty string instead of the result,
     * matching the String callback type.
     */
    public static final void notifyOwnerResult(AstResultPresenter astResultPresenter, Presenter.ResultCallback resultCallback, AstResultBean astResultBean) {
        Intrinsics.checkNotNullParameter(astResultPresenter, "$this_updateOwnerEdit");
        astResultPresenter.refreshAstResult(astResultBean);
        if (resultCallback != null) {
            resultCallback.onResult("");
        }
    }

    /**
     * Same as reportEditorError: a toast, then the optional callback.
     */
    public static final void reportOwnerError(Presenter.ErrorCallback errorCallback, String str) {
        ToastUtil.show(String.valueOf(str));
        if (errorCallback != null) {
            errorCallback.onError(str);
        }
    }

    /**
     * Builds a message from the response and discards it; the mapped entity is returned
     * regardless.
     */
    public static final void onOwnerEditSuccess(HttpResultEntity httpResultEntity) {
        Intrinsics.stringPlus("分派人编辑记录成功:", httpResultEntity);
    }

    /**
     * Observes the error through doOnError without handling it, so reportOwnerError still receives
     * it.
     */
    public static final void onOwnerEditFailure(Throwable th) {
        Intrinsics.stringPlus("分派人编辑记录失败:", th);
    }
}
