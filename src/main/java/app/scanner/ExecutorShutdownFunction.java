/*
 * RxJava mapping step that ignores its string input, stops the activity's executor and reports
 * whether it finished in time.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.CloudScannerFeatureListActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Function;

public final class ExecutorShutdownFunction<T, R> implements Function<String, Boolean> {
    public final CloudScannerFeatureListActivity activity;

    public ExecutorShutdownFunction(CloudScannerFeatureListActivity cloudScannerFeatureListActivity) {
        this.activity = cloudScannerFeatureListActivity;
    }

    @Override
    public final Boolean apply(String str) {
        boolean awaitTermination;
        try {
            this.activity.executorService.shutdownNow();
            // shutdownNow interrupts running tasks and discards queued ones. The wait is capped at
            // 10000 ms, and a timeout or any exception, including an interrupt, yields false.
            return this.activity.executorService.awaitTermination(10000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            awaitTermination = false;
        }
        return awaitTermination;
    }


}
