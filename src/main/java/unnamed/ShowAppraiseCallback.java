package unnamed;

/**
 * Callback for the request sent when the appraise dialog opens; both hooks defer to the base
 * class.
 */
public final class ShowAppraiseCallback extends ResultCallback2<String> {
    @Override
    public final void onSubscribe(Disposable2 d) {
        super.onSubscribe(d);
    }

    @Override
    public final void onResult(String msg) {
        super.onResult(msg);
    }
}
