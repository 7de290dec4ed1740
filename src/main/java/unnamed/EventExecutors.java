/*
 * Holds a shared executor and its parts for running work off the calling thread. The executor
 * keeps one thread and queues extra tasks on an unbounded LinkedBlockingQueue; a rejected task
 * runs on the submitting thread. Its threads are numbered by an AtomicInteger. CPU_COUNT is
 * computed once during class initialization by counting per-core directories under
 * /sys/devices/system/cpu.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 事件处理
 */

public final class EventExecutors {

    // declared before CPU_COUNT so the filter is set when the cores are counted
    public static final FileFilter cpuDirFilter = new FileFilter() {
        // Accepts "cpu" followed only by digits, such as "cpu0" or "cpu12". A bare "cpu" also
        // passes because the loop runs zero times, while "cpufreq" fails.
        public final boolean accept(File file) {
            String name = file.getName();
            if (!name.startsWith("cpu")) {
                return false;
            }
            for (int i = 3; i < name.length(); i++) {
                if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                    return false;
                }
            }
            return true;
        }
    };

    public static final int CPU_COUNT = countCpuCores();
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<>();
    /**
     * Names threads "eventAsyncAndBackground #1", "#2" and so on, counting across the whole
     * process.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable runnable) {
            StringBuilder sb = new StringBuilder();
            sb.append("eventAsyncAndBackground #");
            sb.append(this.threadNumber.getAndIncrement());
            return new Thread(runnable, sb.toString());
        }
    };
    public static final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.CallerRunsPolicy();
    /**
     * One core thread and at most one thread, so tasks run one at a time in submission order.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, poolWorkQueue, threadFactory, rejectedHandler);

    /**
     * Returns 1 on API 10 or lower. Otherwise it counts matching entries, and returns 0 when
     * access is denied or listFiles returns null.
     */
    public static int countCpuCores() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        try {
            return new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
        } catch (SecurityException | NullPointerException ignored) {
            return 0;
        }
    }
}
