/*
 * RxJava consumer that casts each element to String and forwards it to the holder's callback.
 */
package app.scanner;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

public final class StringCallbackConsumer<T> implements Consumer {
    public final ClickCallbackHolder holder;

    @Override
    public void accept(Object o)
    {
        // A non-String element throws ClassCastException here, and a null one throws from the
        // check below.
        String it = (String) o;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        this.holder.callback.invoke(it);
    }

    public StringCallbackConsumer(ClickCallbackHolder holder)
    {
        this.holder = holder;
    }
}
