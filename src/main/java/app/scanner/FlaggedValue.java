/*
 * Immutable pair of a glyph source value and a boolean flag.
 */
package app.scanner;

public class FlaggedValue<T extends FontGlyphSource> {

    public final T value;

    public final boolean flag;

    public FlaggedValue(T value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    public T getValue() {
        return value;
    }

    public boolean isFlag() {
        return flag;
    }
}
