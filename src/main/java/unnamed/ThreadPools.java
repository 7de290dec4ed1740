/*
 * Factories for ThreadPoolExecutors whose threads get names from a NamedThreadFactory. The fixed
 * variant keeps up to a set number of threads over an unbounded queue and lets them die after 15
 * idle seconds. The cached variant starts empty, adds a thread whenever no idle one takes a task,
 * and retires idle threads after 15 seconds.
 */
package unnamed;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static ThreadPoolExecutor newFixedThreadPool(int threadCount, String name) {
        // With an unbounded queue, tasks beyond threadCount wait instead of being rejected, so the
        // pool never grows past threadCount.
        return newPoolExecutor(threadCount, new LinkedBlockingQueue<>(), name);
    }

    public static ThreadPoolExecutor newPoolExecutor(int coreThreadCount, LinkedBlockingQueue<Runnable> workQueue, String name) {
        // Core equals max, so the 15-second keep-alive matters only through allowCoreThreadTimeOut
        // below; with it, an idle pool drops to zero threads and recreates them for the next task.
        ThreadPoolExecutor ret = new ThreadPoolExecutor(coreThreadCount,
                                                        coreThreadCount,
                                                        15,
                                                        TimeUnit.SECONDS,
                                                        workQueue,
                                                        new NamedThreadFactory(name));
        ret.allowCoreThreadTimeOut(true);
        return ret;
    }

    public static ThreadPoolExecutor newCachedThreadPool(String name) {
        // SynchronousQueue holds no tasks, so each submit either goes to an idle thread or starts
        // a new one, with no practical cap on thread count.
        return new ThreadPoolExecutor(0,
                                      Integer.MAX_VALUE,
                                      15L,
                                      java.util.concurrent.TimeUnit.SECONDS,
                                      new SynchronousQueue<>(),
                                      new NamedThreadFactory(name));
    }

    public static class NamedThreadFactory implements ThreadFactory {

        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup group;

        public NamedThreadFactory(String name) {
            this.namePrefix = FileDownloadUtils.getThreadPoolName(name);
            group = Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t;
            // Numbering starts at 1 per factory (prefix + 1, prefix + 2, and so on); a stack size
            // of 0 means the JVM default.
            t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
