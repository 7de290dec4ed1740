/*
 * Callback that asks the EvaluateDialog to show its result page whether the request succeeds or
 * fails.
 */
package app.scanner;

public class TextCallbackAdapter extends EmptyCallback {

    @Override
    public void onResult(Object text) {
        // A result that is not a String throws ClassCastException here.
        final String result = (String) text;

        presenter.showResultPage();
    }

    @Override
    public void onFail(String errMsg) {
        presenter.showResultPage();
    }

    public TextCallbackAdapter(EvaluateDialog presenter) {
        this.presenter = presenter;
    }

    public final EvaluateDialog presenter;

}
