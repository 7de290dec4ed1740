/*
 * Display contract for a dispatch screen: it shows detail, contact rows, title, file name and
 * progress, toggles loading, shows toast, warning, hint, error or empty states, dismisses a dialog
 * and triggers retry.
 */
package unnamed;

import com.evledex.asrsdk.bean.ContactUserEntity;
import com.evledex.asrsdk.bean.ast.DispatchDetailBean;

import java.util.List;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface DispatchView {
    void showDispatchDetail(DispatchDetailBean ret);

    void showToast(String msg);

    void showWarning(String msg);

    void showEmpty();

    void showHint(String msg);

    void showError(String msg);

    void showTitle(String title);

    void showProgress(ProgressInfo progress);

    void showLoading();

    void hideLoading();

    void showFileName(String fileName);

    void dismissDialog();

    void showContacts(List<ContactUserEntity> rows);

    void onRetry();
}
