/*
 * PhotoTapListener that keeps a reference to the BaseActivity it was created for.
 */
package app.scanner;

public class CallbackHolder implements PhotoTapHelper.PhotoTapListener {
    public final BaseActivity source;

    public CallbackHolder(BaseActivity source) {
        this.source = source;
    }
}
