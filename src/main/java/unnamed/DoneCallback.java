package unnamed;

/** AI 内容重新生成完成后回调。 */
public interface DoneCallback {
    void onDone();
}
