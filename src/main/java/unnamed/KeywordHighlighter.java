/*
 * Finds every occurrence of a keyword in a text, keeps their start offsets, and lets a caller step
 * through them with a current match that wraps around. search fills matchIndexes and selects the
 * first match through moveCurrent, which reports the position and match count to the listener.
 * highlightAll then paints every match on a Spannable with the given background and gives the
 * current match its own text color. reset runs at the start of each search, so offsets from an
 * earlier search never mix in.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;
import com.evledex.asrsdk.R;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

public final class KeywordHighlighter {

    public MatchListener astSearchEventListener;
    public boolean hasMatches;
    public String keyword;
    /**
     * Start offsets in the searched content, in the order found. Each match spans keyword.length()
     * characters.
     */
    public final List<Integer> matchIndexes = new ArrayList();
    /**
     * -1 means no match is selected, and highlightAll then draws nothing.
     */
    public int currentIndex = -1;

    public static void applyHighlight(KeywordHighlighter keywordHighlighter, Spannable spannable) {
        int color = ContextCompat.getColor(AppContext.getContext(), R.color.c8c8c8);
        keywordHighlighter.highlightAll(spannable, color);
    }

    public final void reset() {
        this.hasMatches = false;
        this.currentIndex = -1;
        this.matchIndexes.clear();
    }

    /**
     * Returns the bounds of the laid-out line that contains the given character offset.
     */
    public static Rect getLineRect(TextView textView, int offset) {
        Intrinsics.checkNotNullParameter(textView, "tv");
        Layout layout = textView.getLayout();
        Rect rect = new Rect();
        layout.getLineBounds(layout.getLineForOffset(offset), rect);
        return rect;
    }

    public final void highlightAll(Spannable spannable, int backgroundColor) {
        Intrinsics.checkNotNullParameter(spannable, "spannable");
        if (!this.hasMatches || this.matchIndexes.isEmpty()) {
            return;
        }
        int current = this.currentIndex;
        if (current == -1) {
            return;
        }
        String text = this.keyword;
        if (text == null || text.length() == 0) {
            return;
        }
        String searchKeyword = this.keyword;
        Intrinsics.checkNotNull(searchKeyword);
        int length = searchKeyword.length();
        int position = 0;
        for (Object matchIndex : this.matchIndexes) {
            int nextPosition = position + 1;
            if (position < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            int matchStart = ((Number) matchIndex).intValue();
            // The current match is red, all other matches black.
            int textColor = position == current ? Color.RED : Color.BLACK;
            int matchEnd = matchStart + length;
            // Text typed at either edge of a match does not take the span.
            spannable.setSpan(new BackgroundColorSpan(backgroundColor), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(textColor), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            position = nextPosition;
        }
    }

    public final boolean search(String keyword, String content) {
        if (content == null || content.length() == 0) {
            ToastUtil.show("暂无内容");
            return false;
        }
        if (keyword == null || keyword.length() == 0) {
            ToastUtil.show("搜索的内容不能为空");
            return false;
        }
        this.reset();
        this.keyword = keyword;
        int index = content.indexOf(keyword, 0);
        if (index < 0) {
            ToastUtil.show("没有搜索到结果");
            return false;
        }
        while (index >= 0) {
            this.matchIndexes.add(Integer.valueOf(index));
            // Searching again from index + 1 also finds overlapping matches: keyword "aa" in "aaa"
            // gives offsets 0 and 1.
            index = content.indexOf(keyword, index + 1);
        }
        this.hasMatches = true;
        // Moving forward takes currentIndex from -1 to 0, which selects the first match and
        // notifies the listener.
        moveCurrent(true);
        return true;
    }

    public final void setListener(MatchListener astSearchEventListener) {
        Intrinsics.checkNotNullParameter(astSearchEventListener, "astSearchEventListener");
        this.astSearchEventListener = astSearchEventListener;
    }

    public final void moveCurrent(boolean forward) {
        if (!this.hasMatches) {
            return;
        }
        if (forward) {
            // Example: with 3 matches, forward from 2 wraps to 0, and backward from 0 wraps to 2.
            this.currentIndex = (this.currentIndex + 1) % this.matchIndexes.size();
        } else {
            int previous = this.currentIndex;
            this.currentIndex = previous == 0 ? this.matchIndexes.size() - 1 : previous - 1;
        }
        MatchListener matchedListener = this.astSearchEventListener;
        if (matchedListener != null) {
            matchedListener.onMatchChanged(this.currentIndex, this.matchIndexes.size());
        }
    }
}
