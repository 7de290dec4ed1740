/*
 * Abstract base for UI pieces that hold a root View and an optional ViewHelper, while subclasses
 * define bind, unbind and release. The one-argument constructor leaves the helper null.
 */
package unnamed;

import android.view.View;

public abstract class BaseViewComponent {
    public View view;
    public ViewHelper helper;

    public BaseViewComponent() {
    }

    public BaseViewComponent(View root) {
        this(root, null);
    }

    public BaseViewComponent(View root, ViewHelper helper) {
        this.view = root;
        this.helper = helper;
    }

    public abstract void bind();

    public abstract void unbind();

    public abstract void release();
}
