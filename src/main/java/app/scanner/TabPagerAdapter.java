/*
 * Pager adapter that serves fragments from a list by position. Titles come from an optional
 * parallel list, and the superclass title is used when there is no list or it is shorter than the
 * fragment list.
 */
package app.scanner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count is the size of this list, so it must not be null when the pager asks for its
     * count.
     */
    public List<Fragment> fragments;
    public List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(titles != null && position < titles.size()){
            return titles.get(position);
        }else {
            return super.getPageTitle(position);
        }
    }
}
