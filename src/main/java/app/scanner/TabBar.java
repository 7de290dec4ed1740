/*
 * A horizontally scrolling row of text tabs, with one TextView per title inside tabContainer; the
 * selected tab is drawn in the theme blue and the others in gray. setTabs rebuilds the tabs and
 * marks one as selected without notifying anyone. A tap goes through onClick to setCurrentTab,
 * which centres the tab and recolours every tab. If a listener is set, setCurrentTab also writes
 * the chosen index and tag id into CloudScannerMainActivity and calls its applyFilter. The titles
 * list and currentIndex carry the state shared between these calls.
 */
package app.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Holds a color resource id, not a color value; it is resolved with getColor each time it is
     * used.
     */
    public final int defaultTextColor=R.color.cls_color_gray_99;
    private final String TAG = getClass().getSimpleName();
    public LinearLayout tabContainer;
    public OnTabSelectedListener tabListener;
    public List<String> titles = new ArrayList<>();
    /**
     * Stays -1 until setTabs runs. setCurrentTabInner stores any index it is given, even one with
     * no matching tab.
     */
    public int currentIndex = -1;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the container to the bar's width when the tabs together are
        // narrower than the bar.
        setFillViewport(true);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(tabContainer, params);
    }

    public void setTabs(List<String> titles, int selectIndex) {
        // Copies the titles, so later changes to the caller's list do not change what
        // setCurrentTab looks up.
        this.titles.clear();
        this.titles.addAll(titles);
        tabContainer.removeAllViews();
        int len = titles.size();
        for (int i = 0; i < len; i++) {
            String title = titles.get(i);
            tabContainer.addView(createTab(i, title));
        }
        // Uses the inner method, so building the tabs neither scrolls nor updates the activity.
        setCurrentTabInner(selectIndex);
        requestLayout();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }


    private void setCurrentTabInner(int position) {
        this.currentIndex = position;
        int len = tabContainer.getChildCount();
        // An index past the last tab leaves the colours as they were. A negative index matches no
        // tab, so with three tabs, -1 draws all of them in the normal colour.
        if (position <= len - 1) {
            for (int i = 0; i < len; i++) {
                View view = tabContainer.getChildAt(i);
                if (position == i) {
                    this.updateTabColor(view, true);
                } else {
                    this.updateTabColor(view, false);
                }
            }
        }
    }

    public void updateTabColor(View view, boolean isSelected) {
        TextView textView = (TextView) view;
        if (isSelected) {
            int selectedColor = getResources().getColor(R.color.cls_color_blue_theme);
            textView.setTextColor(selectedColor);
        } else {
            int normalColor = getResources().getColor(defaultTextColor);
            textView.setTextColor(normalColor);
        }
    }

    public void setCurrentTab(int position) {
        View view = tabContainer.getChildAt(position);
        if (view != null) {
            // Computes the scroll offset that centres the tab: a left edge of 300, a bar width of
            // 400 and a tab width of 100 give 300 - 150 = 150.
            int scrollX = view.getLeft() - (this.getWidth() - view.getWidth()) / 2;
            smoothScrollTo(scrollX, 0);
        }
        setCurrentTabInner(position);
        // tabListener must be a MainActivityListener, or the cast throws. Indices outside
        // titles only recolour the tabs.
        if (tabListener != null && position >= 0 && position < titles.size()) {
            String title = titles.get(position);
            // the first tab shows all tasks, the others filter by the selected tag
            CloudScannerMainActivity activity = ((MainActivityListener) tabListener).activity;
            activity.selectedTagIndex = position;
            // Position 0, and any position not below the size of activity.tasks, set the tag id to
            // an empty string. Otherwise the tab index is used directly as an index into
            // activity.tasks.
            activity.selectedTagId = position == 0 || position <= 0 || position >= activity.tasks.size()
                    ? "" : String.valueOf(activity.tasks.get(activity.selectedTagIndex).getTagId());
            activity.applyFilter();
        }
    }

    public View createTab(int position, CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTag(position);
        textView.setGravity(Gravity.CENTER);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 8.5 dp to pixels, rounding: density 3 gives 25.5 + 0.5, truncated to 26.
        int padding = (int) (density * 8.5f + 0.5f);
        textView.setPadding(padding, 0, padding, 0);
        textView.setOnClickListener(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(defaultTextColor));
        // A newly created TextView has no parent and so no layout params yet, so params with
        // wrapped width and full height are created.
        ViewGroup.LayoutParams param = textView.getLayoutParams();
        if (param == null) {
            param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        textView.setLayoutParams(param);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set in createTab, and the unboxing cast depends on that.
        int position = (int) v.getTag();
        setCurrentTab(position);
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setTitleList(List<String> titleList) {
        // Selects the first tab, through setTabs, so the activity is not updated.
        setTabs(titleList, 0);
    }

    /**
     * Declares no methods; setting any listener only enables the activity update in setCurrentTab.
     */
    public interface OnTabSelectedListener {
    }
}
