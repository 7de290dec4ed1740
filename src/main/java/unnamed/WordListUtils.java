/*
 * Static helpers that reshape lists of recognized word beans. They add or strip speaker-span
 * markers at speaker changes, push destination times and speaker ids between neighbouring words,
 * and drop empty words and empty paragraphs. insertSpeakerSpans adds empty-content markers that
 * removeSpeakerSpans later filters out. fillDestTimes changes the beans in place, while the other
 * methods build new lists, except that empty input is returned unchanged.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class WordListUtils {
    public static final WordListUtils INSTANCE = new WordListUtils();

    /**
     * Inserts an empty speaker-span marker wherever the speaker ("rl") changes,
     * unless the previous word is a paragraph. Mood words are dropped when requested.
     */
    public static final List<ResultVoice.ResultDtoListBean> insertSpeakerSpans(List<ResultVoice.ResultDtoListBean> list, boolean skipMoodWords) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Empty input is returned as the same list object, not a copy.
        if (list.isEmpty()) {
            return list;
        }
        ArrayList<ResultVoice.ResultDtoListBean> arrayList = new ArrayList<>();
        // Tracking starts from the first word's speaker, so no marker ever goes before the first
        // kept word.
        String rl = list.get(0).getRl();
        int size = list.size();
        if (size > 0) {
            int index = 0;
            while (true) {
                int nextIndex = index + 1;
                ResultVoice.ResultDtoListBean bean = list.get(index);
                // Skipped mood words never update rl, so a speaker change on a mood word alone is
                // not treated as a boundary.
                if (!skipMoodWords || !bean.isMoodWord()) {
                    if (!Intrinsics.areEqual(rl, bean.getRl())) {
                        // A marker is not added at the start of the output or right after a
                        // paragraph, which already separates the text.
                        if (!arrayList.isEmpty() && !CollectionsKt.last(arrayList).isParagraph()) {
                            ResultVoice.ResultDtoListBean markSpeakerSpan = bean.copy("").markSpeakerSpan();
                            // The marker copies the incoming word with empty content but keeps the
                            // previous speaker, so speakers A,A,B give A,A,[marker rl=A],B.
                            markSpeakerSpan.setRl(rl);
                            Intrinsics.checkNotNullExpressionValue(markSpeakerSpan, "speakerSpan");
                            arrayList.add(markSpeakerSpan);
                        }
                        // The tracked speaker advances even when the marker is suppressed, so
                        // later changes compare against the new speaker.
                        rl = bean.getRl();
                    }
                    arrayList.add(bean);
                }
                if (nextIndex >= size) {
                    break;
                }
                index = nextIndex;
            }
        }
        return arrayList;
    }

    /**
     * Copies the destination time onto a following word that sorts before its predecessor,
     * and gives words with speaker "0" the speaker of the following word.
     */
    public static final void fillDestTimes(List<? extends ResultVoice.ResultDtoListBean> list) {
        Intrinsics.checkNotNullParameter(list, "words");
        int size = list.size();
        int i = 0;
        while (i < size) {
            ResultVoice.ResultDtoListBean bean = list.get(i);
            i++;
            // The last word has no successor, so neither step applies to it and a trailing "0"
            // speaker stays "0".
            if (i < size) {
                ResultVoice.ResultDtoListBean bean2 = list.get(i);
                if (bean2.compareTo(bean) < 0) {
                    bean2.copyDestTime(bean);
                }
                // The pass runs left to right and reads the successor before it is fixed, so
                // speakers "0","0","A" become "0","A","A" after one call.
                if (Intrinsics.areEqual(bean.getRl(), "0")) {
                    bean.setRl(bean2.getRl());
                }
            }
        }
    }

    /**
     * Drops words with empty content and paragraph markers that have no text before them.
     */
    public static final List<ResultVoice.ResultDtoListBean> removeEmptyParagraphs(List<? extends ResultVoice.ResultDtoListBean> list) {
        Intrinsics.checkNotNullParameter(list, "words");
        StringBuilder sb = new StringBuilder();
        List<ResultVoice.ResultDtoListBean> arrayList = new ArrayList<>();
        for (ResultVoice.ResultDtoListBean bean : list) {
            boolean skip = false;
            if (bean.isParagraph()) {
                // The builder holds the text since the last kept paragraph, so a paragraph is
                // dropped when only whitespace came before it.
                if (StringsKt.trim(sb).length() == 0) {
                    skip = true;
                }
                if (!skip) {
                    arrayList.add(bean);
                    // The builder is reset only for kept paragraphs, so text before a dropped
                    // paragraph still counts toward the next one.
                    sb = new StringBuilder();
                }
            } else {
                sb.append(bean.getContent());
                CharSequence content = bean.getContent();
                if (content == null || content.length() == 0) {
                    skip = true;
                }
                if (!skip) {
                    arrayList.add(bean);
                }
            }
        }
        new StringBuilder("words.size:").append(list.size()).append(" newWords.size:").append(arrayList.size());
        return arrayList;
    }

    /**
     * Filters out the speaker-span markers, returning empty input unchanged and otherwise a new
     * list of the remaining words in order.
     */
    public static final List<ResultVoice.ResultDtoListBean> removeSpeakerSpans(List<ResultVoice.ResultDtoListBean> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        if (list.isEmpty()) {
            return list;
        }
        Collection<ResultVoice.ResultDtoListBean> newWordList = new ArrayList<>();
        for (ResultVoice.ResultDtoListBean bean : list) {
            if (!bean.isSpeakerSpan()) {
                newWordList.add(bean);
            }
        }
        return CollectionsKt.toList(newWordList);
    }
}
