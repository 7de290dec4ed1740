/*
 * For the single preview fragment, creates the scanner SDK helper and its thread context. It then
 * signals the worker handler with the init code once both are assigned.
 */
package app.scanner;

public class ThreadContextInitializer implements Runnable {

    public final SinglePreviewFragment owner;

    public ThreadContextInitializer(SinglePreviewFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.scannerSdk = ScannerSdkHelper.getInstance(owner.getContext());
        owner.threadContext = owner.scannerSdk.initThreadContext();
        owner.workerHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
    }

}
