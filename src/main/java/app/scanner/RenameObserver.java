/*
 * Completes a rename sync. When the server response's result is true, it clears the record's
 * rename flag and saves the record locally through DataManager2.updateScanner. A false result or
 * an error leaves the record unchanged, so its rename flag stays set.
 */
package app.scanner;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RenameObserver implements Observer {
    public final ScanFileRecord task;

    public RenameObserver(ScanPreviewPresenter scanPreviewPresenter, ScanFileRecord task) {
        this.task = task;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        ApiResponse response = (ApiResponse) o;
        boolean result = (Boolean) response.getResult();
        if (result) {
            task.setRename(false);
            DataManager2.updateScanner(task, false);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
