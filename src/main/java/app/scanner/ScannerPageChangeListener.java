/*
 * Forwards each ViewPager page selection to the sync activity's fragments. After the default
 * handling, every fragment that implements IntCallback receives the newly selected position, and
 * the other fragments are skipped.
 */
package app.scanner;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.evledex.cloudscanner.homepage.ScannerSyncActivity;

public class ScannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ScannerSyncActivity activity;

    public ScannerPageChangeListener(ScannerSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        for (Fragment fragment : activity.fragments) {
            if (fragment instanceof IntCallback) {
                ((IntCallback) fragment).onValueChanged(position);
            }
        }
    }
}
