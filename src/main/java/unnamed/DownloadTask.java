/*
 * Declares what a download task exposes (status, byte progress, error cause, pause, reset and
 * completion), plus nested contracts for starting a task and for handling FileDownloader message
 * snapshots stage by stage, each handler returning a boolean.
 */
package unnamed;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface DownloadTask extends BaseTask {

    byte getStatus();

    void pause();

    int getId();

    Throwable getErrorCause();

    void onComplete();

    long getSoFarBytes();

    long getTotalBytes();

    void reset();

    interface Starter {
        void start();
    }

    interface MessageHandler {

        boolean handlePending(MessageSnapshot messageSnapshot);

        TaskContainer getTask();

        boolean handleConnected(MessageSnapshot messageSnapshot);

        MessageSnapshot toErrorSnapshot(Throwable t);

        boolean handleProgress(MessageSnapshot messageSnapshot);

        boolean handleCompleted(MessageSnapshot messageSnapshot);
    }
}
