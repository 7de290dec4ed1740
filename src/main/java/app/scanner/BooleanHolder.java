/*
 * Mutable boolean box that lets callers share and change one flag by reference.
 */
package app.scanner;

public final class BooleanHolder {
    public boolean enabled;
    public BooleanHolder(boolean enabled){
        this.enabled=enabled;
    }
}
