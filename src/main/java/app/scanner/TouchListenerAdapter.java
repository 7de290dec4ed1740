/*
 * Adapts a Kotlin two-argument function to View.OnTouchListener, passing the view and event and
 * casting the result to Boolean; a non-Boolean result throws ClassCastException and null throws on
 * unboxing.
 */
package app.scanner;

import android.view.MotionEvent;
import android.view.View;
import kotlin.jvm.functions.Function2;


public final class TouchListenerAdapter implements View.OnTouchListener {
    public final Function2 callback;
    public TouchListenerAdapter(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Object result = this.callback.invoke(view, event);
        return (Boolean) result;
    }
}
