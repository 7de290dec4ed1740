package app.scanner;

/**
 * Callback that ignores failures and discards the Integer passed as its result.
 */
public class ResultCallback3 extends EmptyCallback {
    @Override
    public void onFail(String errMsg) {

    }

    @Override
    public void onResult(Object obj) {
        Integer chainId = (Integer) obj;
    }
}
