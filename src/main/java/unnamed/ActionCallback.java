/*
 * A no-argument callback: completion carries no result and no error.
 */
package unnamed;

/** 异步操作完成后回调。 */
public interface ActionCallback {
    void onFinish();
}
