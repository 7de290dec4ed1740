/*
 * Serializable value holding one piece of result text with its source id, position, numeric type,
 * voice name and an optional tag.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class ResultSegment implements Serializable {
    public final String sourceId;
    public final int index;
    /**
     * Unlike the other fields, content can be replaced after construction.
     */
    public String content;
    public final int type;
    public final String voiceName;
    /**
     * Not null-checked, unlike the three string arguments, so it may be null.
     */
    public final Integer tag;
    
    public ResultSegment(String sourceId, int index, String content, int type, String voiceName, Integer tag) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(voiceName, "voiceName");
        this.sourceId = sourceId;
        this.index = index;
        this.content = content;
        this.type = type;
        this.voiceName = voiceName;
        this.tag = tag;
    }

    public final boolean isTypeTwo() {
        return this.type == 2;
    }
    
    public final boolean isTypeOne() {
        return this.type == 1;
    }

    public final List<String> getLines() {
        // Limit -1 keeps trailing empty strings: content "a\nb\n" gives a, b and an empty string.
        // The list is fixed-size and backed by the split array.
        return java.util.Arrays.asList(this.content.split("\n", -1));
    }
}
