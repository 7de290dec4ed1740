/*
 * Holds the watermark text, colour, text size and alpha, set together by init and read through
 * getters; WaterMarkConverter turns it to and from JSON.
 */
package app.scanner;

import java.io.Serializable;

/**
 * The text watermark of an exported PDF. It is stored as JSON in PDF_RECORD_ENTITY.WATER_MARK.
 */
public class WaterMark implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    private int color;
    private int textSize;
    private float alpha;

    /**
     * There are no single setters, so all four values change together.
     */
    public void init(String content, int color, int textSize, float alpha) {
        this.content = content;
        this.color = color;
        this.textSize = textSize;
        this.alpha = alpha;
    }

    public String getContent() {
        return content;
    }

    public int getColor() {
        return color;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getAlpha() {
        return alpha;
    }
}
