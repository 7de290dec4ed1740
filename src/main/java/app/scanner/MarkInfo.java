/*
 * Wraps a mark-info dictionary with getters and setters for its Marked, Suspects and
 * UserProperties entries; each getter returns false when its entry is missing.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class MarkInfo implements PdfObjectSource {
    private final COSDictionary markInfo;


    public MarkInfo() {
        // Starts empty, so all three flags read false until they are set.
        markInfo = new COSDictionary();
    }

    public MarkInfo(COSDictionary markInfo) {
        this.markInfo = markInfo;
    }


    /**
     * Returns the wrapped dictionary itself, so changes made directly to it and changes made
     * through the setters affect the same object.
     */
    @Override
    public COSDictionary getCOSObject() {
        return markInfo;
    }


    public void setMarked(boolean value) {
        markInfo.setBoolean("Marked", value);
    }


    public boolean isMarked() {
        return markInfo.getBoolean("Marked", false);
    }


    public void setSuspects(boolean value) {
        markInfo.setBoolean("Suspects", value);
    }


    public boolean isSuspects() {
        return markInfo.getBoolean("Suspects", false);
    }


    public void setUserProperties(boolean value) {
        markInfo.setBoolean("UserProperties", value);
    }


    public boolean isUserProperties() {
        return markInfo.getBoolean("UserProperties", false);
    }
}
