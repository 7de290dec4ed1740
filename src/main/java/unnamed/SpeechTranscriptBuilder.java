/*
 * Turns a list of recognised words into two views of one transcript: paragraphs split at paragraph
 * words, and speaker segments split wherever the speaker id (rl) changes. Each entry holds its
 * full text, a filtered text without mood words, and lists of offset ranges that cover runs of
 * keypoint words in each of those texts. splitBySpeaker runs both builders over the same list.
 * Each builder replaces its public list as a whole and leaves the last entry it built in
 * curParagraph or curSpeaker.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import com.evledex.asrsdk.bean.ast.AstSplitBean;
import com.evledex.asrsdk.bean.ast.KeypointRange;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.RlNameBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SpeechTranscriptBuilder {
    public final List<AstSplitBean> paragraphs;
    public final List<AstSplitBean> speakers;
    public AstSplitBean curParagraph;
    public AstSplitBean curSpeaker;
    /**
     * Pairs of speaker id and name that lookupSpeakerName searches in order; the first entry whose
     * rl equals the id wins, so a later duplicate rl is never used.
     */
    public List<RlNameBody> rlNames;
    public List<ResultVoice.ResultDtoListBean> resultDtoList;
    public final List<ResultVoice.ResultDtoListBean> pendingWords;


    {
        paragraphs = new ArrayList<>();
        speakers  = new ArrayList<>();
        rlNames = new ArrayList<>();
        resultDtoList = new ArrayList<>();
        pendingWords  = new ArrayList<>();

    }

    /**
     * Scans rlNames in order and takes the first entry whose rl equals the argument. If nothing
     * matches, or the match has a null name, the result is the fallback label, e.g. "3" gives
     * "3号讲话人".
     */
    public final String lookupSpeakerName(String rl) {
        Intrinsics.checkNotNullParameter(rl, "rl");
        Iterator iterator = this.rlNames.iterator();

        RlNameBody match;
        // The loop ends with match null once the list is exhausted, that is when nothing
        // matched.
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }

            match = (RlNameBody)iterator.next();
        } while(!Intrinsics.areEqual(match.getRl(), rl));

        String name = match != null ? match.getName() : null;
        // Speakers without a registered name get a numbered label.
        return name == null ? rl + "号讲话人" : name;
    }

    /**
     * Returns the builder to one fresh paragraph and one fresh speaker segment, each stored both
     * in its list and in its cur field. The speaker name is looked up before rlNames is replaced
     * near the end, so it is resolved against the names registered before this call. rlNames gets
     * a new list object rather than being cleared, so a list obtained earlier keeps its entries.
     */
    public final void reset() {
        this.paragraphs.clear();
        AstSplitBean paragraph = new AstSplitBean();
        this.curParagraph = paragraph;
        List segmentList = this.paragraphs;
        AstSplitBean current = this.curParagraph;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curParagraph");
            current = null;
        }

        segmentList.add(current);
        this.speakers.clear();
        paragraph = new AstSplitBean();
        this.curSpeaker = paragraph;
        AstSplitBean speaker = this.curSpeaker;
        if (speaker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curSpeaker");
            speaker = null;
        }

        speaker.setDefault();
        speaker = this.curSpeaker;
        if (speaker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curSpeaker");
            speaker = null;
        }

        current = this.curSpeaker;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curSpeaker");
            current = null;
        }

        speaker.setSpeakerName(this.lookupSpeakerName(current.getRl()));
        segmentList = this.speakers;
        current = this.curSpeaker;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curSpeaker");
            current = null;
        }

        segmentList.add(current);
        this.rlNames = new ArrayList();
        this.resultDtoList.clear();
        this.pendingWords.clear();
    }

    /**
     * Copies into the existing list instead of replacing the field, so every holder of
     * resultDtoList sees the new contents. Passing resultDtoList itself empties it, because the
     * clear runs before the copy.
     */
    public final void setResultDtoList(List<ResultVoice.ResultDtoListBean> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.resultDtoList.clear();
        this.resultDtoList.addAll(list);
    }

    /**
     * The two builders read the list separately and write separate fields (paragraphs and
     * curParagraph versus speakers and curSpeaker), so their order does not change the result.
     */
    public final void splitBySpeaker(List<ResultVoice.ResultDtoListBean> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.buildParagraphs(list);
        this.buildSpeakerSegments(list);
    }
    /**
     * Walks the words once and appends each one to the current segment. A new segment starts
     * whenever a word's rl differs from the previous one, so A, B, A speaker runs become three
     * segments. Content offsets count every word plus one character per paragraph newline, while
     * filter offsets skip mood words.
     */
    public final void buildSpeakerSegments(List<ResultVoice.ResultDtoListBean> list) {
        List speakers = new ArrayList();
        ResultVoice.ResultDtoListBean first = CollectionsKt.firstOrNull(list);
        String curRl = first != null ? first.getRl() : null;
        // An empty list, or a first word with a null rl, falls back to speaker "1"; only the empty
        // list also gets the fixed 00:00:00 time.
        if (curRl == null) {
            curRl = "1";
        }

        AstSplitBean astSplitBean = new AstSplitBean();
        astSplitBean.setRl(curRl);
        astSplitBean.setSpeakerName(this.lookupSpeakerName(astSplitBean.getRl()));
        speakers.add(astSplitBean);
        String time;
        if (first != null) {
            // The value passed for formatting is (bg + wb * 10) / 1000 with integer division, e.g.
            // bg 61500 and wb 50 give 62000 / 1000 = 62.
            time = AsrUtils.formatDurationHms((first.getBg() + first.getWb() * 10) / 1000L);
            Intrinsics.checkNotNullExpressionValue(time, "{\n            AstCommonU\u2026 * 10) / 1000L)\n        }");
        } else {
            time = "00:00:00";
        }

        astSplitBean.setTime(time);
        List result = new ArrayList();
        List bad = new ArrayList();
        KeypointRange resContentRange = new KeypointRange(0, 0);
        KeypointRange badContentRange = new KeypointRange(0, 0);
        astSplitBean.setKeypointList(result);
        astSplitBean.setKeypointFilterList(bad);
        int content = 0;
        int contentWithBadWords = 0;
        Iterator<ResultVoice.ResultDtoListBean> wordIterator = list.iterator();

        while (wordIterator.hasNext()) {
            ResultVoice.ResultDtoListBean word = wordIterator.next();
            // A change of speaker starts a new segment with fresh offsets.
            if (!Intrinsics.areEqual(word.getRl(), curRl)) {
                AstSplitBean nextSegment = new AstSplitBean();
                String rl = word.getRl();
                Intrinsics.checkNotNullExpressionValue(rl, "word.rl");
                nextSegment.setRl(rl);
                curRl = word.getRl();
                Intrinsics.checkNotNullExpressionValue(curRl, "word.rl");
                rl = AsrUtils.formatDurationHms((word.getBg() + word.getWb() * 10) / 1000L);
                Intrinsics.checkNotNullExpressionValue(rl, "getRecondTimeBySecond((w\u2026 + word.wb * 10) / 1000L)");
                nextSegment.setTime(rl);
                nextSegment.setSpeakerName(this.lookupSpeakerName(nextSegment.getRl()));
                speakers.add(nextSegment);
                // Ranges still open from the previous speaker are flushed here, while result and
                // bad still point at the previous segment's lists; doing this after the
                // reassignment below would file them under the new speaker.
                if (resContentRange.isSetStart()) {
                    result.add(resContentRange);
                }

                if (badContentRange.isSetStart()) {
                    bad.add(badContentRange);
                }

                resContentRange = new KeypointRange(0, 0);
                badContentRange = new KeypointRange(0, 0);
                result = new ArrayList();
                bad = new ArrayList();
                nextSegment.setKeypointList(result);
                nextSegment.setKeypointFilterList(bad);
                astSplitBean = nextSegment;
                content = 0;
                contentWithBadWords = 0;
            }

            astSplitBean.getWords().add(word);
            // A keypoint run that has not started yet begins at the current content offset. Each
            // further keypoint word extends the end by its length, or by 1 for a paragraph word to
            // match the appended newline. E.g. keypoints "ab" and "c" followed by a plain "d",
            // starting at offset 0, give a range ending at 3, which is closed when "d" arrives.
            if (word.isKeypoint()) {
                int start = 0;
                if (!resContentRange.isSetStart()) {
                    resContentRange.set(content);
                    start = word.getContent().length() + content;
                } else {
                    start = resContentRange.getEnd();
                    start += word.isParagraph() ? 1 : word.getContent().length();
                }

                resContentRange.setEnd(start);
            } else if (resContentRange.isSetStart()) {
                result.add(resContentRange);
                resContentRange = new KeypointRange(0, 0);
            }

            // Mood words skip this whole block, so a non-keypoint mood word inside a keypoint run
            // closes the content range but leaves the filter range open.
            if (!word.isMoodWord()) {
                if (word.isKeypoint()) {
                    int filterEnd = 0;
                    if (!badContentRange.isSetStart()) {
                        badContentRange.set(contentWithBadWords);
                        filterEnd = word.getContent().length() + contentWithBadWords;
                    } else {
                        filterEnd = badContentRange.getEnd();
                        filterEnd += word.isParagraph() ? 1 : word.getContent().length();
                    }

                    badContentRange.setEnd(filterEnd);
                } else if (badContentRange.isSetStart()) {
                    bad.add(badContentRange);
                    badContentRange = new KeypointRange(0, 0);
                }

                // A paragraph word adds 0 here and 1 below, so every paragraph word, mood word or
                // not, counts its newline exactly once in filterContent offsets.
                contentWithBadWords += word.isParagraph() ? 0 : word.getContent().length();
            }

            if (word.isParagraph()) {
                astSplitBean.getFilterContent().append("\n");
                astSplitBean.getContent().append("\n");
                ++content;
                ++contentWithBadWords;
            } else {
                if (!word.isMoodWord()) {
                    astSplitBean.getFilterContent().append(word.getContent());
                }

                astSplitBean.getContent().append(word.getContent());
                content += word.getContent().length();
            }
        }

        if (resContentRange.isSetStart()) {
            result.add(resContentRange);
        }

        if (badContentRange.isSetStart()) {
            bad.add(badContentRange);
        }

        // The old segments are replaced only after the whole list has been processed, and
        // curSpeaker is left on the last segment built.
        this.speakers.clear();
        this.speakers.addAll(speakers);
        this.curSpeaker = astSplitBean;
    }

    /**
     * Splits the words into paragraphs at each paragraph word, and the paragraph word itself adds
     * no text. Keypoint ranges work as in buildSpeakerSegments, but they also accumulate their
     * text through setContent, and a paragraph word always closes any open ranges. An empty list
     * gives one empty paragraph, and a list that ends on a paragraph word leaves an empty last
     * paragraph.
     */
    public final void buildParagraphs(List<ResultVoice.ResultDtoListBean> list) {
        List paragraphs = new ArrayList();
        AstSplitBean curParagraph = new AstSplitBean();
        paragraphs.add(curParagraph);
        List result = new ArrayList();
        List bad = new ArrayList();
        KeypointRange resContentRange = new KeypointRange(0, 0);
        KeypointRange badContentRange = new KeypointRange(0, 0);
        curParagraph.setKeypointList(result);
        curParagraph.setKeypointFilterList(bad);
        Iterator<ResultVoice.ResultDtoListBean> wordIterator = list.iterator();

        // Offsets restart at zero for every paragraph.
        paragraphLoop:
        while (true) {
            // Each continue paragraphLoop comes back here, declaring both counters as 0 again
            // while the word iterator keeps its position.
            int contentWithBadWords = 0;
            int content = 0;
            ResultVoice.ResultDtoListBean word;
            while (wordIterator.hasNext()) {
                word = wordIterator.next();
                if (word.isParagraph()) {
                    curParagraph = new AstSplitBean();
                    paragraphs.add(curParagraph);
                    // Open ranges go into the old paragraph's lists, because result and bad still
                    // point there until they are reassigned below.
                    if (resContentRange.isSetStart()) {
                        result.add(resContentRange);
                    }

                    if (badContentRange.isSetStart()) {
                        bad.add(badContentRange);
                    }

                    resContentRange = new KeypointRange(0, 0);
                    badContentRange = new KeypointRange(0, 0);
                    result = new ArrayList();
                    bad = new ArrayList();
                    curParagraph.setKeypointList(result);
                    curParagraph.setKeypointFilterList(bad);
                    continue paragraphLoop;
                } else {
                    if (!word.isMoodWord()) {
                        curParagraph.getFilterContent().append(word.getContent());
                    }

                    curParagraph.getContent().append(word.getContent());
                    if (word.isKeypoint()) {
                        int end;
                        if (!resContentRange.isSetStart()) {
                            resContentRange.set(content);
                            resContentRange.setContent(resContentRange.getContent() + word.getContent());
                            end = word.getContent().length() + content;
                        } else {
                            resContentRange.setContent(resContentRange.getContent() + word.getContent());
                            end = resContentRange.getEnd() + word.getContent().length();
                        }

                        resContentRange.setEnd(end);
                    } else if (resContentRange.isSetStart()) {
                        result.add(resContentRange);
                        resContentRange = new KeypointRange(0, 0);
                    }

                    content += word.getContent().length();
                    if (!word.isMoodWord()) {
                        if (word.isKeypoint()) {
                            int filterEnd;
                            if (!badContentRange.isSetStart()) {
                                badContentRange.set(contentWithBadWords);
                                filterEnd = word.getContent().length() + contentWithBadWords;
                            } else {
                                filterEnd = badContentRange.getEnd() + word.getContent().length();
                            }

                            badContentRange.setEnd(filterEnd);
                        } else if (badContentRange.isSetStart()) {
                            bad.add(badContentRange);
                            badContentRange = new KeypointRange(0, 0);
                        }

                        contentWithBadWords += word.getContent().length();
                    }
                }
            }

            if (resContentRange.isSetStart()) {
                result.add(resContentRange);
            }

            if (badContentRange.isSetStart()) {
                bad.add(badContentRange);
            }

            // Reached once, when the iterator is exhausted. The paragraphs list is replaced as a
            // whole, and curParagraph is the last paragraph, which may be empty.
            this.paragraphs.clear();
            this.paragraphs.addAll(paragraphs);
            this.curParagraph = curParagraph;
            return;
        }
    }
}
