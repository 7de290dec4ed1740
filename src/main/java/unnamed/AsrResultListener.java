package unnamed;

/**
 * What AsrController tells the old recording engine: the connection opened, a reply (an Aiist),
 * the connection closed, or it failed.
 */
public interface AsrResultListener {
    void onOpen();

    void onMessage(Object result);

    void onClose();

    void onFailure();
}
