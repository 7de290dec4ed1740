/*
 * Mutable pair of strings with an optional tag that starts as null.
 */
package unnamed;

public final class TextPair {

    public String first;
    public String second;
    public String tag = null;

    public TextPair(String first, String second) {

        this.first = first;
        this.second = second;
    }

}
