/*
 * Loading display comes from LoadingView; setHotWords maps each word to a Boolean flag.
 */
package unnamed;

import java.util.HashMap;

/**
 * 热词页：已有热词、提交结果与加载状态。
 */
public interface HotWordView extends LoadingView {
    void setHotWords(HashMap<String, Boolean> words);

    void onUploadSuccess();

    void onUploadFailed(String message);
}
