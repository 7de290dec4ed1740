/*
 * Abstract presenter over an ItemListListener view; subclasses implement applyContent, and a null
 * view is rejected once the base constructor returns.
 */
package app.scanner;

import kotlin.jvm.internal.Intrinsics;


public abstract class TextPresenter extends BasePresenter<ItemListListener> {

    public abstract void applyContent(String editTxt, String title);

    public TextPresenter(ItemListListener view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }
}
