/*
 * Holds a start position, an end position and a text string.
 */
package unnamed;

public class TextRange {
    public int start;
    public int end;

    public String text;
}
