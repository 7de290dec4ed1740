/*
 * Holds one hot word with a state number and a focus flag, all in mutable public fields. equals,
 * hashCode and toString cover all three fields, so beans with the same word, state and focus are
 * equal.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class HotWordBean {
    public String word;
    public int state;
    public boolean hasFocus;

    public HotWordBean(String word) {
        // A null word is rejected at once, since hashCode and equals rely on it.
        Intrinsics.checkNotNullParameter(word, "word");
        this.word = word;
        this.state = 0;
        this.hasFocus = false;
    }

    /**
     * The marker is ignored; the result is the same as the one-argument constructor.
     */
    public HotWordBean(String word, byte marker) {
        this(word);
    }

    @Override
    public final int hashCode() {
        // For word "a" (hash 97), state 0 and no focus: (97*31+0)*31+0 = 93217. Because state and
        // hasFocus can change, changing them alters the hash of a bean already stored in a
        // hash-based collection.
        return ((this.word.hashCode() * 31 + this.state) * 31 + (this.hasFocus ? 1 : 0));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof HotWordBean)) {
            return false;
        } else {
            HotWordBean bean = (HotWordBean) other;
            if (!Intrinsics.areEqual(this.word, bean.word)) {
                return false;
            } else if (this.state != bean.state) {
                return false;
            } else {
                return this.hasFocus == bean.hasFocus;
            }
        }
    }

    @Override
    public final String toString() {
        return "HotWordBean(word=" + this.word + ", state=" + this.state + ", hasFocus=" + this.hasFocus + ")";
    }
}
