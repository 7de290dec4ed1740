/*
 * A tab pager adapter that passes the fragment manager and fragment list straight to
 * TabPagerAdapter.
 */
package app.scanner;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class ScannerPagerAdapter extends TabPagerAdapter {
    public ScannerPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
