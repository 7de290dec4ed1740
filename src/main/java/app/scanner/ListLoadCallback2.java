/*
 * Reports a tag-list load: when it starts, the loaded list, then success with a message.
 */
package app.scanner;

import java.util.List;

public interface ListLoadCallback2 {
    void onLoadStart();

    void onLoaded(List<AiAnalyseAppraiseTagEntity> map );

    void onComplete(boolean success, String msg);
}
