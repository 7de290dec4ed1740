/*
 * Keeps its own list of page views for a ViewPager and adds or removes them in the container on
 * demand. getItemPosition reports each view's current index, so pages inserted later shift the
 * ones after them.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a transcript screen: the original text first, the AI tidy and notes pages added later
 * at given positions.
 */
public class ResultPagerAdapter extends PagerAdapter {
    private final List<View> pages = new ArrayList<>();

    public void addPageView(int position, View view) {
        // A position past the end appends: with one page, addPageView(5, v) puts v at index 1. A
        // negative position throws.
        pages.add(Math.min(position, pages.size()), view);
        notifyDataSetChanged();
    }

    public View getPageView(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        // A view that already has a parent is not added again, since a View can have only one
        // parent.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOf(object);
        // A view no longer in the list gives POSITION_NONE, so notifyDataSetChanged drops it. A
        // moved view reports its new index.
        return index < 0 ? POSITION_NONE : index;
    }
}
