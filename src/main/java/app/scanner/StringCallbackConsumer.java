package app.scanner;

import unnamed.of2;
import unnamed.z72;

/**
 * Passes each emitted value to holder.callback. A non-String value fails the cast.
 */
public final class StringCallbackConsumer<T> implements z72 {
    public final ClickCallbackHolder holder;

    @Override
    public void accept(Object o)
    {
        String it = (String) o;
        of2.b(it, "it");
        this.holder.callback.invoke(it);
    }

    public StringCallbackConsumer(ClickCallbackHolder holder)
    {
        this.holder = holder;
    }
}
