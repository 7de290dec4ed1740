/*
 * Dialog for creating a new tag or editing an existing one, with a short name field and six colour
 * buttons. Both constructors prepare editingLabel and colorIndex, which initViews then pushes into
 * the views. selectColor keeps the buttons, check marks and field colours in step with colorIndex.
 * On confirm, the name is checked for being empty or duplicated, then written with the colour
 * index into editingLabel and passed to the listener before the dialog closes. show picks an
 * editable or a read-only layout from the label's change flag.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.NormalEditText;

import java.util.List;

public class LabelEditDialog extends BaseDialog implements View.OnClickListener, TextWatcher  {
    public TextView confirmButton;
    public TextView cancelButton;
    public  NormalEditText editText;
    public  ImageView clearButton;
    public TextView labelCountView;
    public FrameLayout editContainer;
    /**
     * Names that a confirmed name must not repeat; the check walks them in order and stops at the
     * first match.
     */
    public List<TagEntity> existingLabels;
    public OnLabelConfirmListener listener;
    /**
     * The label that confirm mutates and hands to the listener. In edit mode it is the caller's
     * own object, so the new name and colour land there directly.
     */
    public TagEntity editingLabel;
    /**
     * Index into TagEntity's parallel colour arrays; 0 to 5 match the six buttons from blue to
     * gray.
     */
    public int colorIndex = 0;
    // 0 when creating a new label, 1 when editing an existing one
    public int mode = 0;
    public Handler handler = new Handler();
    /**
     * Returns true for every touch, so in read-only mode the field consumes touches before it can
     * handle them.
     */
    public View.OnTouchListener touchListener;

    public interface OnLabelConfirmListener {
        void onLabelConfirmed(TagEntity tagEntity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_label_edit;
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
        labelCountView = findViewById(R.id.tv_label_count);
        editText = findViewById(R.id.tv_label_edit);
        clearButton = findViewById(R.id.img_label_clear);
        editContainer = findViewById(R.id.fl_label_edit);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        findViewById(R.id.label_btn_blue).setOnClickListener(this);
        findViewById(R.id.label_btn_light_blue).setOnClickListener(this);
        findViewById(R.id.label_btn_purple).setOnClickListener(this);
        findViewById(R.id.label_btn_green).setOnClickListener(this);
        findViewById(R.id.label_btn_yellow).setOnClickListener(this);
        findViewById(R.id.label_btn_gray).setOnClickListener(this);
        // editingLabel is never null here because both constructors set it; selectColor then
        // paints the buttons and the field for the starting colorIndex.
        editText.setText(editingLabel.getTagName());
        editText.applyCharFilter(new InputFilter[]{new InputFilter.LengthFilter(7)});
        selectColor(this.colorIndex);
    }

    /**
     * Resets all six buttons to their unselected drawable, hidden check mark and tag "0", then
     * marks only the one at selectedIndex. An index outside 0 to 5 matches no case and leaves
     * every button unselected.
     */
    public void selectColor(int selectedIndex) {
        this.colorIndex = selectedIndex;

        View blueButton = this.findViewById(R.id.label_btn_blue);
        View lightBlueButton = this.findViewById(R.id.label_btn_light_blue);
        View purpleButton = this.findViewById(R.id.label_btn_purple);
        View greenButton = this.findViewById(R.id.label_btn_green);
        View yellowButton = this.findViewById(R.id.label_btn_yellow);
        View grayButton = this.findViewById(R.id.label_btn_gray);
        View blueCheckmark = this.findViewById(R.id.label_tv_blue);
        View lightBlueCheckmark = this.findViewById(R.id.label_tv_light_blue);
        View purpleCheckmark = this.findViewById(R.id.label_tv_purple);
        View greenCheckmark = this.findViewById(R.id.label_tv_green);
        View yellowCheckmark = this.findViewById(R.id.label_tv_yellow);
        View grayCheckmark = this.findViewById(R.id.label_tv_gray);
        blueButton.setBackgroundResource(R.drawable.cls_radio_blue_unsel);
        lightBlueButton.setBackgroundResource(R.drawable.cls_radio_light_blue_unsel);
        purpleButton.setBackgroundResource(R.drawable.cls_radio_purple_unsel);
        greenButton.setBackgroundResource(R.drawable.cls_radio_green_unsel);
        yellowButton.setBackgroundResource(R.drawable.cls_radio_yellow_unsel);
        grayButton.setBackgroundResource(R.drawable.cls_radio_gray_unsel);
        blueCheckmark.setVisibility(View.INVISIBLE);
        lightBlueCheckmark.setVisibility(View.INVISIBLE);
        purpleCheckmark.setVisibility(View.INVISIBLE);
        greenCheckmark.setVisibility(View.INVISIBLE);
        yellowCheckmark.setVisibility(View.INVISIBLE);
        grayCheckmark.setVisibility(View.INVISIBLE);
        // A button's tag is "1" while its color is the selected one
        blueButton.setTag("0");
        lightBlueButton.setTag("0");
        purpleButton.setTag("0");
        greenButton.setTag("0");
        yellowButton.setTag("0");
        grayButton.setTag("0");

        switch (this.colorIndex) {
            case 0 -> {
                blueButton.setBackgroundResource(R.drawable.cls_radio_blue_sel);
                blueCheckmark.setVisibility(View.VISIBLE);
                blueButton.setTag("1");
            }
            case 1 -> {
                lightBlueButton.setBackgroundResource(R.drawable.cls_radio_light_blue_sel);
                lightBlueCheckmark.setVisibility(View.VISIBLE);
                lightBlueButton.setTag("1");
            }
            case 2 -> {
                purpleButton.setBackgroundResource(R.drawable.cls_radio_purple_sel);
                purpleCheckmark.setVisibility(View.VISIBLE);
                purpleButton.setTag("1");
            }
            case 3 -> {
                greenButton.setBackgroundResource(R.drawable.cls_radio_green_sel);
                greenCheckmark.setVisibility(View.VISIBLE);
                greenButton.setTag("1");
            }
            case 4 -> {
                yellowButton.setBackgroundResource(R.drawable.cls_radio_yellow_sel);
                yellowCheckmark.setVisibility(View.VISIBLE);
                yellowButton.setTag("1");
            }
            case 5 -> {
                grayButton.setBackgroundResource(R.drawable.cls_radio_gray_sel);
                grayCheckmark.setVisibility(View.VISIBLE);
                grayButton.setTag("1");
            }
        }

        // The field's background comes from mLabelBgColors and its text and hint from
        // mLabelFontColors at the same index. Both arrays must therefore hold at least six colour
        // strings that Color.parseColor accepts, in button order.
        int currentColor = colorIndex;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(TagEntity.mLabelBgColors[currentColor]));
        drawable.setCornerRadius(AppUtils2.dpToPxRounded(4.0f));
        editText.setHintTextColor(Color.parseColor(TagEntity.mLabelFontColors[currentColor]));
        editText.setTextColor(Color.parseColor(TagEntity.mLabelFontColors[currentColor]));
        editContainer.setBackground(drawable);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v == confirmButton) {
            String fileName = editText.getText().toString();

            // An empty name is refused with a toast and the dialog stays open.
            if(TextUtils.isEmpty(fileName)){
                ToastUtils2.showLongToast("标签名不能为空");
                return;
            }

            boolean hasDuplicate = false;

            // An edited label that keeps its name needs no duplicate check
            if(mode != 1 || !TextUtils.equals(fileName, editingLabel.getTagName())){
                if(AppUtils.isListEmpty(existingLabels)
                ){
                    hasDuplicate = false;
                }else {
                    // Names are compared exactly with TextUtils.equals, so a difference in case or
                    // spacing counts as a different name.
                    for(TagEntity tagEntity:existingLabels){
                        if(TextUtils.equals(fileName, tagEntity.getTagName())){
                            hasDuplicate = true;
                            break;
                        }
                    }
                }

                if(hasDuplicate){
                    ToastUtils2.showLongToast("标签名称不可重复！");
                    return;
                }
            }

            editingLabel.setTagName(editText.getText().toString());
            editingLabel.setTagColorIndex(colorIndex);
            // With no listener, the edit still lands in editingLabel and the dialog still closes.
            if (listener != null) {
                listener.onLabelConfirmed(editingLabel);
            }
        } else if (v != cancelButton) {
            if (v == clearButton) {
                editText.setText("");
            } else {
                if (v.getId() == R.id.label_btn_blue) {
                    // A tag of "0" means this colour is not selected yet, so tapping the current
                    // colour does nothing.
                    if (TextUtils.equals("0", (String) v.getTag())) {
                        selectColor(0);
                    }
                } else if (v.getId() == R.id.label_btn_light_blue) {
                    if (TextUtils.equals("0", (String) v.getTag())) {
                        selectColor(1);
                    }
                } else if (v.getId() == R.id.label_btn_purple) {
                    if (TextUtils.equals("0", (String) v.getTag())) {
                        selectColor(2);
                    }
                } else if (v.getId() == R.id.label_btn_green) {
                    if (TextUtils.equals("0", (String) v.getTag())) {
                        selectColor(3);
                    }
                } else if (v.getId() == R.id.label_btn_yellow) {
                    if (TextUtils.equals("0", (String) v.getTag())) {
                        selectColor(4);
                    }
                } else if (v.getId() == R.id.label_btn_gray && TextUtils.equals("0", (String) v.getTag())) {
                    selectColor(5);
                }
            }
            return;
        }
        dismiss();
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // Deleting from the Editable calls this method again. This call returns at once, and the
        // nested call, now seeing at most six characters, updates the counter. For example, typing
        // a seventh letter after "abcdef" trims it back and shows 6/6.
        if (s.length() > 6) {
            s.delete(6, s.length());
            return;
        }
        int len = editText.getText().length();
        labelCountView.setText(len + "/" + 6);
        // The clear button shows only while there is text to clear.
        clearButton.setVisibility(len == 0 ? View.GONE : View.VISIBLE);
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
        // A change flag of 1 selects the editable layout; any other value gives the read-only one.
        if (editingLabel.getChangeFlag() == 1) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // Clearing the touch listener lets touches reach the field again, undoing the
            // read-only setup.
            this.editText.setOnTouchListener(null);

            if (TextUtils.isEmpty(editingLabel.getTagName())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            labelCountView.setVisibility(View.VISIBLE);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // 80 is Gravity.BOTTOM. The editable dialog sits 280 dp wide near the bottom with a
            // vertical margin of 0.1 and uses the bottom animation.
            params.gravity = 80;
            params.verticalMargin = 0.1f;
            params.width = AppUtils2.dpToPxRounded(280.0f);
            window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
            window.setAttributes(params);
            // The keyboard is requested 200 ms after show; dismiss cancels this runnable if it has
            // not run yet.
            handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AppUtils.showKeyboard(LabelEditDialog.this.getContext(), LabelEditDialog.this.editText);
                }
            }, 200);
            return;
        }
        // Read-only label: the touch listener swallows touches on the text field
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        clearButton.setVisibility(View.GONE);
        labelCountView.setVisibility(View.GONE);
        editText.setOnTouchListener(this.touchListener);
        editText.clearFocus();
        applyWindowParams();
    }

    @Override // android.app.Dialog
    public void dismiss() {
        // Removing all pending callbacks stops the delayed keyboard request from firing after the
        // dialog is gone.
        handler.removeCallbacksAndMessages(null);
        AppUtils.hideKeyboard(getContext(), editText);
        super.dismiss();
    }

    @Override
    public int getDialogWidth() {
        return AppUtils2.dpToPxRounded(280.0f);
    }

    /**
     * A new label starts with change flag 1, an empty name, the current user's id and colour index
     * 0, so it always opens editable. mode stays 0, so confirm always checks for duplicates.
     */
    public LabelEditDialog(Context context, OnLabelConfirmListener listener) {
        super(context);
        this.touchListener = new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return true;
            }
        };
        this.listener = listener;
        this.colorIndex = 0;
        this.mode = 0;
        this.editingLabel = new TagEntity();
        this.editingLabel.setChangeFlag(1);
        this.editingLabel.setUser(AppUtils.getUserId());
        this.editingLabel.setTagColorIndex(colorIndex);
        this.editingLabel.setTagName("");
    }

    /**
     * Edit mode takes the caller's label itself; mode 1 lets confirm skip the duplicate check when
     * the name is unchanged.
     */
    public LabelEditDialog(Context context, TagEntity oldLabel, OnLabelConfirmListener listener) {
        super(context);
        this.touchListener = new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return true;
            }
        };
        this.listener = listener;
        this.editingLabel = oldLabel;
        this.colorIndex = 0;
        this.mode = 1;
        // Preselect the color whose background matches the label's colour
        int i = 0;
        while (true) {
            String[] bgColors = TagEntity.mLabelBgColors;
            if (i < bgColors.length) {
                if (TextUtils.equals(oldLabel.getTagColour().toLowerCase(), bgColors[i].toLowerCase())) {
                    this.colorIndex = i;
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }
}
