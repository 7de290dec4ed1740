/*
 * Provides one shared LoadSir reload listener whose onReload does nothing, so a reload tap on a
 * state page has no effect.
 */
package app.scanner;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

public final class EmptyReloadListener implements Callback.OnReloadListener {

    public static final EmptyReloadListener INSTANCE = new EmptyReloadListener();

    @Override
    public final void onReload(View view) {
    }
}
