/*
 * Customizes a TabBar. Each tab is inflated from a layout that shows its title, and selection is
 * shown by giving the title a rounded background, using one text and background color pair when
 * selected and another when not.
 */
package cn.evledex.cloudscanner.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.scanner.TabBar;
import app.scanner.AppUtils2;

import cn.evledex.cloudscanner.R;

public class ScannerTabStrib extends TabBar {

    public ScannerTabStrib(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerTabStrib(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gives the tab row 8dp of space at its right end.
        tabContainer.setPadding(0, 0, AppUtils2.dpToPxRounded(8), 0);
    }

    @Override
    public View createTab(int index, CharSequence title) {
        // Inflated without a parent, so the returned view is not attached to anything here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cls_item_scanner_tab, null);
        TextView tabNameView = view.findViewById(R.id.tv_tab_item_name);
        tabNameView.setText(title);
        // Only the last title gets a zero right margin; the others keep the margin from the
        // layout.
        if (index == titles.size() - 1) {//last one
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabNameView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = 0;
            }
        }
        // Each tab stores its index as its tag and uses this bar as its click listener.
        view.setTag(index);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void updateTabColor(View view, boolean isSelect) {
        TextView tabNameView = view.findViewById(R.id.tv_tab_item_name);
        // Each call builds a new drawable with 2dp corners and sets it as the title's background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppUtils2.dpToPxRounded(2));
        if (isSelect) {
            tabNameView.setTextColor(getResources().getColor(R.color.cls_color_white));
            drawable.setColor(getResources().getColor(R.color.cls_color_gray_467BFF));
        } else {
            tabNameView.setTextColor(getResources().getColor(R.color.cls_color_5F5F5F));
            drawable.setColor(getResources().getColor(R.color.cls_color_EFEFEF));
        }
        tabNameView.setBackground(drawable);
    }

}
