package unnamed;

/**
 * What TingJianClient tells the recording engine: recognition started, a result (an
 * AstTingJianResult), recognition finished, or the connection failed.
 */
public interface TingJianListener {
    void onStart();

    void onResult(Object data);

    void onFinish();

    void onFailure();
}
