/*
 * Dialog for editing a watermark's text, color, size and opacity, then handing them to a listener.
 * A caller may seed values with setWaterMark; show() copies the fields into the views, places the
 * window at the bottom and opens the keyboard after a delay, which dismiss() cancels. The seek
 * bars turn progress into textSize (0.2–5 × 14) and alpha (0.05–1 × 255). Swatch clicks change
 * colorIndex through selectColor, and the text watcher caps input at 30 characters. On confirm,
 * the text is saved per user in preferences and passed to the listener with the chosen color, size
 * and alpha.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.NormalEditText;

/**
 * 水印编辑dialog
 */
public class WaterMarkEditDialog extends BaseDialog implements View.OnClickListener
        , TextWatcher, SeekBar.OnSeekBarChangeListener {

    /**
     * Color index used when the dialog is built, which selects the first palette entry.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Index into colors. onClick and the constructor only set it within 0–5, and setWaterMark only
     * to an index whose color matches.
     */
    public int colorIndex = 0;
    /**
     * The palette is in swatch order: indices 0 through 5 match the black, white, red, yellow,
     * green and blue views handled in onClick and selectColor.
     */
    public int[] colors = new int[]{Color.parseColor("#000000")
            , Color.parseColor("#FFFFFF")
            , Color.parseColor("#FF3838")
            , Color.parseColor("#F3BF23")
            , Color.parseColor("#5CB800")
            , Color.parseColor("#2C8CFF")
    };
    /**
     * Bound to the thread that builds the dialog. It is used only to delay the keyboard in show()
     * and is cleared in dismiss().
     */
    public Handler handler = new Handler();

    public OnConfirmListener listener;
    public NormalEditText editText;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView countText;
    public ImageView clearButton;
    public SeekBar textSizeSeek;
    public SeekBar alphaSeek;
    public TextView textSizeText;
    public TextView alphaText;

    // 文字大小为 14 的 0.2 - 5 倍，透明度为 255 的 0.05 - 1 倍
    public String text;
    /**
     * Watermark size, where 14 shows as 100% on the size label.
     */
    public float textSize;
    /**
     * Opacity on a 0–255 scale; the label shows alpha / 255 as a percentage.
     */
    public float alpha;

    /**
     * Starts at color 0, size 14 and alpha 38.25 (38.25 / 255 = 15%). The text is the last one
     * saved for the current user, or a fixed default phrase if none was saved.
     */
    public WaterMarkEditDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.colorIndex = DEFAULT_VALUE;
        this.textSize = 14;//默认字体大小
        this.alpha=38.25f;//默认透明度为15%
        this.text= (String) FileUtils.getPreference("scanner_water_mark_content_"+ AppUtils.loadUserId(), "严禁对外传播");
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_water_mark_edit;
    }

    @Override
    public int getDialogWidth() {
        // 280 dp, the same width that show() later writes into the window attributes.
        return FileUtils.dpToPxRounded(240 + 40);
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
        countText = findViewById(R.id.tv_water_mark_count);
        editText = findViewById(R.id.tv_water_mark_edit);
        clearButton = findViewById(R.id.img_label_clear);

        textSizeSeek = findViewById(R.id.seek_textSize);
        alphaSeek = findViewById(R.id.seek_alpha);
        textSizeText = findViewById(R.id.tv_textSize);
        alphaText = findViewById(R.id.tv_alpha);

        textSizeSeek.setOnSeekBarChangeListener(this);
        alphaSeek.setOnSeekBarChangeListener(this);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        editText.addTextChangedListener(this);

        findViewById(R.id.ll_label_black).setOnClickListener(this);
        findViewById(R.id.ll_label_white).setOnClickListener(this);
        findViewById(R.id.ll_label_red).setOnClickListener(this);
        findViewById(R.id.ll_label_yellow).setOnClickListener(this);
        findViewById(R.id.ll_label_green).setOnClickListener(this);
        findViewById(R.id.ll_label_blue).setOnClickListener(this);

        // The filter lets a 31st character through, and afterTextChanged then shows the limit
        // toast and trims the text back to 30. Longer pasted text is first cut to 31 by the
        // filter.
        editText.applyCharFilter(new InputFilter[]{
                new InputFilter.LengthFilter(31)
        });
        // Paints the swatch for the current colorIndex and resets the tag on every swatch.
        selectColor(colorIndex);
    }

    @Override
    public void onClick(View v) {
        // Empty text keeps the dialog open and shows a toast. Otherwise the text becomes this
        // user's saved default, and the listener receives the palette color value, not the index.
        if (v == confirmButton) {
            String content = editText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.showLongToast("请输入水印内容");
                return;
            }
            this.text = content;
            FileUtils.putPreference("scanner_water_mark_content_"+AppUtils.getUserId(),this.text);


            if (this.listener != null) {
                this.listener.onConfirm(this.text, this.colors[colorIndex], this.textSize, this.alpha);
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v.getId() == R.id.img_label_clear) {
            editText.setText("");
        } else if (v.getId() == R.id.ll_label_black) {
            // selectColor tags the selected swatch "1" and all others "0", so tapping the color
            // that is already selected returns early. The same check guards each swatch below.
            if (!TextUtils.equals("0", (String) v.getTag())) {
                return;
            }
            selectColor(0);
        } else if (v.getId() == R.id.ll_label_white) {
            if (!TextUtils.equals("0", (String) v.getTag())) {
                return;
            }
            selectColor(1);
        } else if (v.getId() == R.id.ll_label_red) {
            if (!TextUtils.equals("0", (String) v.getTag())) {
                return;
            }
            selectColor(2);
        } else if (v.getId() == R.id.ll_label_yellow) {
            if (!TextUtils.equals("0", (String) v.getTag())) {
                return;
            }
            selectColor(3);
        } else if (v.getId() == R.id.ll_label_green) {
            if (!TextUtils.equals("0", (String) v.getTag())) {
                return;
            }
            selectColor(4);
        } else if (v.getId() == R.id.ll_label_blue) {
            if (!TextUtils.equals("0", (String) v.getTag())) {
                return;
            }
            selectColor(5);
        }
    }

    @Override
    public void show() {
        super.show();
        // Repaints the swatches because setWaterMark may have changed colorIndex after initViews
        // painted them.
        selectColor(colorIndex);

        editText.setText(text);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setOnTouchListener(null);
        // Moves the cursor to the end of the restored text. A null or empty text skips
        // setSelection.
        if (this.text != null && this.text.length() > 0) {
            editText.setSelection(this.text.length());
        }

        countText.setVisibility(View.VISIBLE);

        // This is the inverse of the size mapping in onProgressChanged. For the default 14, (1 -
        // 0.2) / 4.8 * 100 = 16.67, which the cast truncates to progress 16.
        int textPercent = (int) ((textSize / 14 - 0.2f) / 4.8f * 100);//字体大小
        // For the default alpha 38.25, (0.15 - 0.05) / 0.95 * 100 = 10.5, which the cast truncates
        // to progress 10.
        int alphaPercent=(int)((alpha*1.0f/255.0f-0.05f)/0.95f*100);//按比例
        textSizeSeek.setProgress(textPercent);
        alphaSeek.setProgress(alphaPercent);
        // The labels are relative to 14 and to 255, so 14 shows 100% and 38.25 shows 15%.
        textSizeText.setText((int) (textSize / 14 * 100) + "%");
        alphaText.setText((int) (alpha * 100 / 255) + "%");
        clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);


        // Puts the dialog at the bottom with a 10% vertical margin and a 280 dp width, using the
        // cls_dialog_bottom_anim window animations.
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.verticalMargin = 0.1f; // 弹出窗口外边框距离
        layoutParams.width = FileUtils.dpToPxRounded(280);
        window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        window.setAttributes(layoutParams);

        // The keyboard is requested 250 ms later. dismiss() removes this runnable if the dialog
        // closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showKeyboard(getContext(), editText);
            }
        }, 250);
    }

    @Override
    public void dismiss() {
        // Drops the pending keyboard runnable so it cannot run after the dialog is gone, then
        // hides any keyboard already open.
        handler.removeCallbacksAndMessages(null);
        AppUtils.hideKeyboard(getContext(), editText);
        super.dismiss();
    }

    /**
     * Resets all six swatches to their unselected image and tag "0", then marks only the one at
     * index with its selected image and tag "1". An index outside 0–5 is still stored, but every
     * swatch stays unselected.
     */
    public void selectColor(int index) {
        this.colorIndex = index;
        ((ImageView) findViewById(R.id.water_mark_btn_black)).setImageResource(R.drawable.cls_radio_water_black_unsel);
        ((ImageView) findViewById(R.id.water_mark_btn_white)).setImageResource(R.drawable.cls_radio_water_white_unsel);
        ((ImageView) findViewById(R.id.water_mark_btn_red)).setImageResource(R.drawable.cls_radio_water_red_unsel);
        ((ImageView) findViewById(R.id.water_mark_btn_yellow)).setImageResource(R.drawable.cls_radio_water_yellow_unsel);
        ((ImageView) findViewById(R.id.water_mark_btn_green)).setImageResource(R.drawable.cls_radio_water_green_unsel);
        ((ImageView) findViewById(R.id.water_mark_btn_blue)).setImageResource(R.drawable.cls_radio_water_blue_unsel);

        findViewById(R.id.ll_label_black).setTag("0");
        findViewById(R.id.ll_label_white).setTag("0");
        findViewById(R.id.ll_label_red).setTag("0");
        findViewById(R.id.ll_label_yellow).setTag("0");
        findViewById(R.id.ll_label_green).setTag("0");
        findViewById(R.id.ll_label_blue).setTag("0");

        if (this.colorIndex == 0) {// 黑色
            ((ImageView) findViewById(R.id.water_mark_btn_black)).setImageResource(R.drawable.cls_radio_water_black_sel);
            findViewById(R.id.ll_label_black).setTag("1");
        } else if (this.colorIndex == 1) {// 白色
            ((ImageView) findViewById(R.id.water_mark_btn_white)).setImageResource(R.drawable.cls_radio_water_white_sel);
            findViewById(R.id.ll_label_white).setTag("1");
        } else if (this.colorIndex == 2) {// 红色
            ((ImageView) findViewById(R.id.water_mark_btn_red)).setImageResource(R.drawable.cls_radio_water_red_sel);
            findViewById(R.id.ll_label_red).setTag("1");
        } else if (this.colorIndex == 3) {// 黄色
            ((ImageView) findViewById(R.id.water_mark_btn_yellow)).setImageResource(R.drawable.cls_radio_water_yellow_sel);
            findViewById(R.id.ll_label_yellow).setTag("1");
        } else if (this.colorIndex == 4) {// 绿色
            ((ImageView) findViewById(R.id.water_mark_btn_green)).setImageResource(R.drawable.cls_radio_water_green_sel);
            findViewById(R.id.ll_label_green).setTag("1");
        } else if (this.colorIndex == 5) {// 蓝色
            ((ImageView) findViewById(R.id.water_mark_btn_blue)).setImageResource(R.drawable.cls_radio_water_blue_sel);
            findViewById(R.id.ll_label_blue).setTag("1");
        }
    }

    // 根据色值选中对应的颜色
    public void setWaterMark(String text, float textSize, float alpha, int color) {
        // Only stores the values; the views change on the next show(). A color missing from the
        // palette leaves colorIndex unchanged, while colors[3] would select index 3.
        this.text = text;
        this.textSize = textSize;
        this.alpha = alpha;

        for (int i = 0; i < this.colors.length; i++) {
            if (color == this.colors[i]) {
                this.colorIndex = i;
                break;
            }
        }
    }

    /**
     * Receives the confirmed text, the color as an int taken from colors, textSize, and alpha on
     * the 0–255 scale.
     */
    public interface OnConfirmListener {
        public void onConfirm(String text, int color, float textSize, float alpha);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting inside afterTextChanged runs this watcher again with 30 characters, and that
        // second pass updates the counter and the clear button.
        if (s.length() > 30) {
            ToastUtils2.showLongToast("水印内容最长为30个字");
            s.delete(30, s.length());
            return;
        }
        int len = editText.getText().length();
        countText.setText(len + "/30");
        // The clear icon shows only while there is text.
        clearButton.setVisibility(len == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the values. The setProgress calls in show() report fromUser as
        // false, so they cannot overwrite textSize or alpha with the truncated progress.
        if (fromUser) {
            if (seekBar == textSizeSeek) {
                // Maps progress 0–100 to 0.2–5.0, then scales by 14. For example, progress 50
                // gives 0.2 + 2.4 = 2.6, a textSize of 36.4 and a label of about 260%.
                textSize = 0.2f / 1 + progress * 4.8f / 100;
                textSize = textSize * 14;
                textSizeText.setText((int) (textSize / 14 * 100) + "%");
            } else if (seekBar == alphaSeek) {
                //进度和透明度的区间转换问题
                alpha = 0.05f / 1 + progress * 0.95f / 100;
                // Progress 0 gives 0.05 × 255 = 12.75 (label 5%), and progress 100 gives 255
                // (label 100%).
                alpha=alpha*255;
                alphaText.setText(((int)(alpha * 100 / 255)) + "%");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
