/*
 * Forwards each click to the presenter's callback, read at click time; when no callback is set,
 * clicks do nothing.
 */
package app.scanner;

import android.view.View;

public class PresenterClickListener implements View.OnClickListener{

    public final Presenter presenter;

    public PresenterClickListener(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        Presenter.Callback callback = presenter.callback;
        if (callback != null) {
            callback.onCallback();
        }
    }
}
