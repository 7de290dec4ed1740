/*
 * Maps text alignment constants to integer codes and back again.
 */
package app.scanner;

public enum TextAlignment {

    /**
     * The codes skip 3, so JUSTIFY is 4.
     */
    LEFT(0), CENTER(1), RIGHT(2), JUSTIFY(4);
    private final int alignment;

    private TextAlignment(final int alignment) {
        this.alignment = alignment;
    }

    /**
     * 获取TextAlignment对象
     *
     * @param alignmentType
     *            对齐方式
     * @return TextAlignment对象
     */
    public static TextAlignment valueOf(final int alignmentType) {
        // Searches the constants one by one. An unknown code such as 3 falls back to LEFT instead
        // of failing.
        for (final TextAlignment textAlignment : TextAlignment.values()) {
            if (textAlignment.getTextAlign() == alignmentType) {
                return textAlignment;
            }
        }
        return TextAlignment.LEFT;
    }

    public int getTextAlign() {
        return this.alignment;
    }
}
