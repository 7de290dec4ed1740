/*
 * Action bar that turns a list of OperationItem entries into equal-width icon-and-title buttons.
 * setData stores the list and the listener. Every change, whether new data or a selection flip,
 * goes through refreshItems, which throws the old buttons away and rebuilds all of them. Lists
 * longer than five show the first four plus a More button handled by OperationMoreClickListener.
 * FORMAT and AI_ANALYSE buttons can show a "new" badge backed by per-user preferences, and a click
 * turns the badge off. The dark flag and the disabled alpha are read only while building, so a
 * change takes effect at the next refreshItems.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.AppUtils;
import app.scanner.FileUtils;
import app.scanner.OperationBarDialog;
import app.scanner.OperationMoreClickListener;

import cn.evledex.cloudscanner.R;

import java.util.List;

public class OperationBarView extends LinearLayout {
    /**
     * Selects white title text and the light More icon. Set it before setData, because existing
     * buttons are not updated.
     */
    public boolean dark = false;
    /**
     * Alpha used to draw disabled buttons.
     */
    public float unClickableAlpha = 0.5f;

    public static class OperationItem {
        public OperationItem(int iconRes, int selectedIconRes, String title, OperationType type){
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
            this.title = title;
            this.type = type;
        }

        /**
         * Leaves selectedIconRes null, so this item always shows iconRes, even when selected.
         */
        public OperationItem(int iconRes, String title, OperationType type){
            this.iconRes = iconRes;
            this.title = title;
            this.type = type;
        }

        public int iconRes;
        public Integer selectedIconRes; // 有选中状态的需要设置此值
        public String title;
        public boolean selected;
        public OperationType type;
        /**
         * Disabled items are drawn at unClickableAlpha and don't react to clicks.
         */
        public boolean enabled = true; //可点击状态
        /**
         * Read only for AI_ANALYSE; true skips the badge preference check.
         */
        public boolean hideNewTip; //是否隐藏new提示
        public String extra; //额外扩展信息
    }

    public enum OperationType {
        CROP, COLOR_FILTER, DELETE, SHARE, PRINT, RENAME, SAVE_BITMAP,
        PDF, OCR, REPLACE, ROTATE, E_FILE, OCR_TYPE, COPY_TEXT, EMAIL,
        LABEL, CHOOSE, TRUE_SIZE, FORMAT, UPLOAD,
        WATER_MARK, ADD_WATER_MARK, DELETE_WATER_MARK, EDIT_WATER_MARK,
        PDF_ENCRYPT, WORD, TRANSLATE, AI_ANALYSE, LIKE, UNLIKE, REVERSE,
        FONT_SIZE_SETTING, SWITCH_HTML_SCANNER
    }

    public interface OnItemClickListener {
        void onItemClick(View item, OperationItem menuItem);
    }

    public OnItemClickListener listener;
    public List<OperationItem> items;
    /**
     * Dismissed whenever the bar is rebuilt or detached.
     */
    public OperationBarDialog dialog;

    public List<OperationItem> getData(){
        return items;
    }

    public void setData(List<OperationItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.items = items;
        refreshItems();
    }

    /**
     * 设置选中状态是使用selectedIconRes图标
     * @param pos
     */
    public void setItemSelect(int pos){
        // Requires setData to have run first. Indices at or past the end are ignored; a negative
        // index is not checked. Selection is stored on the shared item object, and then the whole
        // bar is rebuilt.
        if (pos >= items.size()){
            return;
        }

        OperationItem item = items.get(pos);
        item.selected = true;
        this.items = items;
        refreshItems();
    }

    public void clearItemSelect(int pos){
        // Same bounds rule as setItemSelect.
        if (pos >= items.size()){
            return;
        }

        OperationItem item = items.get(pos);
        item.selected = false;
        this.items = items;
        refreshItems();
    }

    public void refreshItems() {
        // Old buttons are removed first so that repeated calls never stack duplicates.
        removeAllViews();

        if (dialog != null) {
            dialog.dismiss();
        }

        // No data gives an empty bar.
        if (items == null) {
            return;
        }

        // Up to five items fit in full. Example: with seven items, items 0 to 3 get buttons and
        // the fifth slot is More, so items 4 to 6 are not in the bar.
        if (items.size() <= 5){
            for (final OperationItem item : items) {
                addOperationItem(item);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                final OperationItem item = items.get(i);
                addOperationItem(item);
            }

            //最后加入更多选项

            View view = LayoutInflater.from(getContext()).inflate(R.layout.cls_layout_operation_bar_item, this, false);
            // Width 0 with weight 1, the same as every button, so all slots share the width
            // equally.
            view.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView textView = view.findViewById(R.id.text);
            ImageView imageView = view.findViewById(R.id.icon);

            textView.setText("更多");
            textView.setTextColor(dark ? getResources().getColor(R.color.cls_white) : getResources().getColor(R.color.cls_color_black));
            imageView.setImageResource(dark ? R.mipmap.cls_operation_bar_icon_more : R.mipmap.cls_operate_bar_more);

            view.setOnClickListener(
                    new OperationMoreClickListener(this)
            );
            addView(view);
        }
    }

    public final void addOperationItem(final OperationItem item){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cls_layout_operation_bar_item, this, false);
        view.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView textView = view.findViewById(R.id.text);
        ImageView imageView = view.findViewById(R.id.icon);
        final ImageView tipsIcon = view.findViewById(R.id.newTips);

        textView.setText(item.title);
        textView.setTextColor(dark ? getResources().getColor(R.color.cls_white) : getResources().getColor(R.color.cls_color_black));
        // The selected icon is used only when the item is selected and has one; the title colour
        // follows the same choice.
        if (!item.selected || item.selectedIconRes == null) {
            imageView.setImageResource(item.iconRes);
            textView.setTextColor(dark ? getResources().getColor(R.color.cls_white) : Color.parseColor("#000000"));
        } else {
            imageView.setImageResource(item.selectedIconRes);
            textView.setTextColor(Color.parseColor("#007FFF"));
        }

        //new标签显示
        if (item.type == OperationType.FORMAT) {
            // The preference defaults to TRUE, so the badge shows until the user has clicked this
            // button once. The key includes the user id, so each account keeps its own flag.
            Boolean newPreview = (Boolean) FileUtils.getPreference(
                    "cls_ocr_format_new_preview_" + AppUtils.loadUserId(), Boolean.TRUE);
            if (newPreview != null && newPreview){
                tipsIcon.setVisibility(VISIBLE);
            } else {
                tipsIcon.setVisibility(GONE);
            }
        }

        // hideNewTip suppresses the badge check for AI_ANALYSE only.
        if (item.type == OperationType.AI_ANALYSE && !item.hideNewTip){
            Boolean aiPreview = (Boolean) FileUtils.getPreference(
                    "cls_ai_analyse_new_preview_2_" + AppUtils.loadUserId(), Boolean.TRUE);
            if (aiPreview != null && aiPreview){
                tipsIcon.setVisibility(VISIBLE);
            } else {
                tipsIcon.setVisibility(GONE);
            }
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is cleared before the listener runs, and only when it was visible, so
                // the preference is written once.
                if (tipsIcon.getVisibility() == VISIBLE){
                    if (item.type == OperationType.FORMAT) {
                        FileUtils.putPreference("cls_ocr_format_new_preview_" + AppUtils.loadUserId(), Boolean.FALSE);
                        tipsIcon.setVisibility(GONE);
                    }
                    if (item.type == OperationType.AI_ANALYSE) {
                        FileUtils.putPreference("cls_ai_analyse_new_preview_2_" + AppUtils.loadUserId(), Boolean.FALSE);
                        tipsIcon.setVisibility(GONE);
                    }
                }

                // The listener may be null; the badge is still cleared in that case.
                if (listener != null){
                    listener.onItemClick(v, item);
                }
            }
        });

        if (item.enabled) {
            view.setAlpha(1);
        } else {
            view.setAlpha(unClickableAlpha);
        }
        // Must stay after setOnClickListener, which makes the view clickable again; swapping the
        // order would let disabled items fire.
        view.setClickable(item.enabled);
        addView(view);
    }

    public OperationBarView(Context context) {
        super(context);
    }

    public OperationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OperationBarView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Only this constructor turns off child clipping.
        setClipChildren(false);
    }

    public float getUnClickableAlpha() {
        return unClickableAlpha;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the dialog so it isn't left showing after the bar leaves the window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public void setUnClickableAlpha(float unClickableAlpha) {
        this.unClickableAlpha = unClickableAlpha;
    }
}
