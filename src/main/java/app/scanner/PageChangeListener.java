/*
 * Keeps a host activity in step with its pager: on each page selection it updates the page counter
 * text and shows the matching item.
 */
package app.scanner;

import android.support.v4.view.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final BaseActivity host;

    public PageChangeListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Positions are zero-based, so page index 0 of 5 items shows 1/5.
        this.host.pageIndicator.setText((i + 1) + "/" + this.host.items.size());
        this.host.showItem(this.host.items.get(i));
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
