package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;

/**
 * Once the sort guide has been closed it is not shown to this user again.
 */
public class GuideRunnable implements OnGuideChangedListener {
    public final ScannerSortOperationActivity activity;

    public GuideRunnable(ScannerSortOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowed(Controller controller) {
    }

    @Override
    public void onRemoved(Controller controller) {
        FileUtils.putPreference("isFirst_Show_Sort_Guide_" + AppUtils.loadUserId(), false);
    }
}
