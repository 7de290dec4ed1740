/*
 * Holds a mutable boolean hidden state that can be read and changed after construction.
 */
package app.scanner;

public class HideFlag {
    private boolean isHide;

    public HideFlag(boolean isHide) {
        this.isHide = isHide;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }
}
