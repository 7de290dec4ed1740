/*
 * Keeps a shared replacement table parsed from a remote JSON config and applies it to a recognized
 * word list, where each bean is a piece of text or a paragraph break. getReplaceListConfig
 * requests the config and routes its content through parseReplaceList, which refills replaceMap
 * with the longest keys first. replaceSensitiveWords walks that order, finds each word in the
 * joined text and swaps the matched beans for one copy per replacement character. Separately,
 * buildKeyPoints turns the key-point flags into character ranges, both over the full text and over
 * the text with mood words left out.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import kotlin.text.StringsKt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evledex.asrsdk.bean.ast.AstMoodKeyPoints;
import com.evledex.asrsdk.bean.ast.KeypointRange;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SensitiveWordFilter {
    public static final SensitiveWordFilter INSTANCE = new SensitiveWordFilter();
    /**
     * LinkedHashMap keeps insertion order, so iteration follows the length-sorted order that
     * parseReplaceList inserts in. parseReplaceList, which is synchronized on INSTANCE, is the
     * only writer shown.
     */
    public static final LinkedHashMap<String, String> replaceMap = new LinkedHashMap<String, String>() {
        @Override
        public final boolean containsKey(Object obj) {
            // A non-String argument reports false instead of being looked up.
            if (String.class.isInstance(obj)) {
                return super.containsKey((String) obj);
            }
            return false;
        }

        @Override
        public final boolean containsValue(Object obj) {
            if (String.class.isInstance(obj)) {
                return super.containsValue((String) obj);
            }
            return false;
        }

        @Override
        public final Set<Map.Entry<String, String>> entrySet() {
            return super.entrySet();
        }

        @Override
        public final Set<String> keySet() {
            return super.keySet();
        }

        @Override
        public final boolean remove(Object obj, Object obj2) {
            if (String.class.isInstance(obj) && String.class.isInstance(obj2)) {
                return super.remove((String) obj, (String) obj2);
            }
            return false;
        }

        @Override
        public final int size() {
            return super.size();
        }

        @Override
        public final Collection<String> values() {
            return super.values();
        }
    };

    // Collects the key point ranges over the full text and over the text without mood words.
    public static AstMoodKeyPoints buildKeyPoints(List<? extends ResultVoice.ResultDtoListBean> words, boolean skipDeleted) {
        int moodTextOffset;
        ArrayList<KeypointRange> ranges = new ArrayList<>();
        ArrayList<KeypointRange> moodKeyPointRanges = new ArrayList<>();
        KeypointRange range = new KeypointRange(0, 0);
        KeypointRange moodRange = new KeypointRange(0, 0);
        // i is the offset in the full text, where a paragraph counts as one character.
        int i = 0;
        // Advances only for non-mood words, so the mood ranges measure positions in the text
        // without mood words.
        int moodTextOffset2 = 0;
        for (ResultVoice.ResultDtoListBean item : words) {
            // A skipped item neither moves the offsets nor closes an open range, so key points on
            // either side of it merge into one range.
            if (skipDeleted && item.isDeleted()) {
                continue;
            }
            if (item.isKeypoint()) {
                if (!range.isSetStart()) {
                    range.set(i);
                    // For example, key points "ab" and "de" with a plain "c" between them give the
                    // ranges [0,2] and [3,5].
                    range.setEnd(i + (item.isParagraph() ? 1 : item.getContent().length()));
                } else {
                    range.setEnd(range.getEnd() + (item.isParagraph() ? 1 : item.getContent().length()));
                }
            } else if (range.isSetStart()) {
                ranges.add(range);
                range = new KeypointRange(0, 0);
            }
            // Mood words skip this block entirely, so they never close moodRange.
            if (!item.isMoodWord()) {
                if (item.isKeypoint()) {
                    if (!moodRange.isSetStart()) {
                        moodRange.set(moodTextOffset2);
                        moodTextOffset = moodTextOffset2 + (item.isParagraph() ? 1 : item.getContent().length());
                        moodRange.setEnd(moodTextOffset);
                    } else {
                        moodRange.setEnd(moodRange.getEnd() + (item.isParagraph() ? 1 : item.getContent().length()));
                    }
                } else if (moodRange.isSetStart()) {
                    moodKeyPointRanges.add(moodRange);
                    moodRange = new KeypointRange(0, 0);
                }
                moodTextOffset2 += item.getContent().length();
            }
            if (item.isParagraph()) {
                moodTextOffset2++;
                i++;
            } else {
                i += item.getContent().length();
            }
        }
        // A run that reaches the end of the list is still open here, so it is flushed.
        if (range.isSetStart()) {
            ranges.add(range);
        }
        if (moodRange.isSetStart()) {
            moodKeyPointRanges.add(moodRange);
        }
        return new AstMoodKeyPoints(ranges, moodKeyPointRanges);
    }

    /**
     * The processor passes the content AppConfig3 delivers to parseReplaceList. The caller can use
     * the returned Disposable to cancel.
     */
    public static Disposable getReplaceListConfig() {
        final Disposable config = AppConfig3.getAstConfigWithProcess("VOICE", "ReplaceList", new ContentProcessor<Object>() {
            @Override
            public final Object process(String content) {
                return SensitiveWordFilter.INSTANCE.parseReplaceList(content);
            }
        });
        return config;
    }

    public final synchronized Map<String, String> parseReplaceList(String json) {
        // Null or empty JSON returns a new empty map and leaves replaceMap untouched, so the
        // previous table stays in effect.
        if (TextUtils.isEmpty(json)) {
            Map<String, String> emptyResult = new HashMap<>();
            return emptyResult;
        }
        // After this clear, a Gson parse error on malformed JSON leaves the table empty.
        replaceMap.clear();
        JsonObject jsonElement = new Gson().fromJson(json, JsonObject.class);
        List<String> keys = new ArrayList<>(jsonElement.keySet());
        // longer words are replaced first
        Collections.sort(keys, (first, second) -> compareByLength(first, second));
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                JsonElement value = jsonElement.get(key);
                // Objects and arrays are skipped, numbers and booleans keep their string form, and
                // JSON null becomes "", which deletes the word.
                if (value != null && (value.isJsonNull() || value.isJsonPrimitive())) {
                    String asString = value.isJsonNull() ? null : value.getAsString();
                    if (asString == null) {
                        asString = "";
                    }
                    replaceMap.put(key, asString);
                }
            }
        }
        return replaceMap;
    }

    public static final int compareByLength(String s1, String s2) {
        // Negative when s1 is longer, so longer strings sort first. Both lengths are non-negative,
        // so the subtraction cannot overflow.
        return s2.length() - s1.length();
    }

    public static void replaceSensitiveWords(List<ResultVoice.ResultDtoListBean> words) {
        // An empty table leaves the list unchanged.
        if (replaceMap.isEmpty()) {
            return;
        }
        StringBuilder resultContent = new StringBuilder();
        StringBuilder filterResultContent = new StringBuilder();
        for (ResultVoice.ResultDtoListBean astResult : words) {
            if (!astResult.isMoodWord()) {
                filterResultContent.append(astResult.getContent());
            }
            // A paragraph counts as a single "\n", so that text offsets can serve as list indices.
            // Every other bean is assumed to hold one character.
            if (astResult.isParagraph()) {
                resultContent.append("\n");
                filterResultContent.append("\n");
            } else {
                resultContent.append(astResult.getContent());
            }
        }
        FilterTexts texts = new FilterTexts(resultContent, filterResultContent);
        // An identity set recognizes the inserted beans by reference, even when they are equal by
        // equals to other beans.
        Set<ResultVoice.ResultDtoListBean> replacedBeans = Collections.newSetFromMap(new IdentityHashMap<>());
        for (String sensitiveWord : replaceMap.keySet()) {
            String replace = replaceMap.get(sensitiveWord);
            // The search runs over the full text, including mood words, not over filteredText.
            String filterText = texts.text;
            int wordIndex = 0;
            // mask of defaulted arguments of the index lookup
            int defaultMask = 6;
            while (true) {
                // The search is case-sensitive and starts at wordIndex.
                int foundIndex = StringsKt.indexOf(filterText, sensitiveWord, wordIndex, false);
                if (foundIndex == -1 || replace == null) {
                    break;
                }
                // A match that touches a bean produced by an earlier replacement is passed over by
                // moving one character forward.
                if (overlapsReplaced(words, foundIndex, sensitiveWord.length(), replacedBeans)) {
                    wordIndex = foundIndex + 1;
                    continue;
                }
                replaceWordAt(words, foundIndex, replace, sensitiveWord);
                // Records the inserted beans so that shorter words later in the order cannot
                // overlap them. An empty replacement records nothing.
                replacedBeans.addAll(words.subList(foundIndex, foundIndex + replace.length()));
                // The list length changes whenever the word and replacement lengths differ, so the
                // text is rebuilt to keep later indices aligned.
                texts.text = joinText(words);
                filterText = texts.text;
                // The search resumes after the replacement, so overlapping occurrences are not replaced.
                wordIndex = foundIndex + replace.length();
                defaultMask = 4;
            }
        }
    }

    private static String joinText(List<ResultVoice.ResultDtoListBean> words) {
        StringBuilder text = new StringBuilder();
        for (ResultVoice.ResultDtoListBean bean : words) {
            text.append(bean.isParagraph() ? "\n" : bean.getContent());
        }
        return text.toString();
    }

    /**
     * Checks the list positions from start to start + length - 1, clipped to the list size.
     */
    private static boolean overlapsReplaced(List<ResultVoice.ResultDtoListBean> words, int start, int length,
                                            Set<ResultVoice.ResultDtoListBean> replacedBeans) {
        for (int k = start; k < start + length && k < words.size(); k++) {
            if (replacedBeans.contains(words.get(k))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes false, so deleted items are counted as well.
     */
    public static AstMoodKeyPoints buildAllKeyPoints(List list) {
        return buildKeyPoints(list, false);
    }

    public static void replaceWordAt(List<ResultVoice.ResultDtoListBean> words, int start, String replace, String sensitiveWord) {
        ResultVoice.ResultDtoListBean first = words.get(start);
        List<ResultVoice.ResultDtoListBean> removeBeans = words.subList(start, sensitiveWord.length() + start);
        String content = "正在替换 " + sensitiveWord + "--->" + replace;
        System.out.println(content);
        AstUtils.removeResultBeans(words, removeBeans);
        // The index of the last replacement character. An empty replacement gives -1 and returns
        // right after the removal, with nothing inserted.
        int replaceLength = replace.length() - 1;
        if (replaceLength < 0) {
            return;
        }
        int replaceIndex = 0;
        // one copy of the first word per replacement character
        while (true) {
            int replaceIndex2 = replaceIndex + 1;
            // Each copy is made from the first matched bean and holds one character, inserted at
            // start + index so the characters stay in order; for example, "xy" at 5 puts 'x' at 5
            // and 'y' at 6.
            ResultVoice.ResultDtoListBean copy = first.copyKeepingWp("" + replace.charAt(replaceIndex));
            AstUtils.insertResultBean(words, copy, replaceIndex + start);
            if (replaceIndex2 > replaceLength) {
                return;
            }
            replaceIndex = replaceIndex2;
        }
    }

    /**
     * Pairs the full joined text with the text that leaves out mood words. Only text is refreshed
     * during replacement.
     */
    public static final class FilterTexts {
        public String filteredText;
        public String text;

        public FilterTexts(StringBuilder result, StringBuilder filterResult) {
            this.text = result.toString();
            this.filteredText = filterResult.toString();
        }
    }
}
