/*
 * Pager adapter that serves fragments and tab titles from two lists supplied by the caller. It
 * treats every page as changed, so the pager rebuilds its pages on each data change.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments;
    public List<String> titles;
    public FragmentManager fragmentManager;

    /**
     * Leaves fragments and titles null. fragments must be assigned before the pager calls getCount
     * or getItem.
     */
    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }


    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * POSITION_NONE: every page counts as changed, so notifyDataSetChanged rebuilds all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        // 决定是返回旧的Fragment还是重新生成新的，POSITION_NONE是选择刷新
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles list every tab gets an empty title. When titles is set, it needs an entry
        // for each fragment position.
        if (titles != null) {
            return titles.get(position);
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
