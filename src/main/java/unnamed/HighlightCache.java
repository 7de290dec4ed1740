/*
 * Holds highlighting spans and two lookup helpers over sorted skip-list maps keyed by position.
 * getHigherValue returns the value for the first key strictly above the position, or null when the
 * position is -1 or no higher key exists. findFloorFilterIndex takes the entry at or below the
 * position, records its key in currentIndex and returns its value.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Color;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class HighlightCache {
    public static final Companion companion = new Companion((byte) 0);
    public final HashMap<Integer, BackgroundColorSpan> backgroundSpans = new HashMap<>();
    public final ForegroundColorSpan textColorSpan = new ForegroundColorSpan(Color.parseColor("#ff477bff"));
    public boolean dirty;
    public int currentIndex = -1;

    public final HashMap<Integer, Object> spanCache = new HashMap<>();
    public String lastKeyword;

    public Integer lastIndex;
    public int maxSize = 2;

    public final String getHigherValue(ConcurrentSkipListMap<Long, String> caches, long position) {
        Map.Entry<Long, String> higherEntry;
        Intrinsics.checkNotNullParameter(caches, "caches");
        return (position == -1 || (higherEntry = caches.higherEntry(position)) == null) ? null : higherEntry.getValue();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Example: with keys 0 and 10, position 7 selects key 0, so currentIndex becomes 0 and that
     * key's value is returned. Position -5 has no floor entry, so currentIndex becomes -1 and 0 is
     * returned.
     */
    public final long findFloorFilterIndex(int position, ConcurrentSkipListMap<Integer, Integer> filterIndexCaches) {
        Intrinsics.checkNotNullParameter(filterIndexCaches, "filterIndexCaches");
        Map.Entry<Integer, Integer> floorEntry = filterIndexCaches.floorEntry(position);
        if (floorEntry == null) {
            this.currentIndex = -1;
            return 0;
        }
        Integer key = floorEntry.getKey();
        Intrinsics.checkNotNullExpressionValue(key, "higherEntry.key");
        this.currentIndex = key.intValue();
        Integer value = floorEntry.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "{\n            curPlayInd…gherEntry.value\n        }");
        return value.intValue();
    }
}
