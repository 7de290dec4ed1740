/*
 * Drives a three-option quality picker. onClick maps the tapped option view to a quality constant,
 * and selectQuality repaints all three options, highlights one and stores the choice per user. The
 * view fields are public and start as null, and the constructor sets none of them, so they must be
 * assigned before any click or selectQuality call. selectedQuality starts at the low setting, but
 * nothing is painted or saved until selectQuality runs.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

/**
 * 质量选项控制器类
 *
 * 负责管理低、中、高三个质量选项的UI状态、颜色、字体
 *
 * 提供质量选项的切换、状态刷新和偏好存储功能
 */
public class QualityOptionController implements View.OnClickListener {

    // 选中与未选中状态颜色
    public int selectedTextColor = Color.parseColor("#2558FF");
    public int unselectedTextColor = Color.BLACK;
    public int selectedDescColor = Color.parseColor("#467BFF");
    public int unselectedDescColor = Color.parseColor("#727272");

    // 各质量选项的视图
    public View optionLow, optionMedium, optionHigh;
    public TextView labelLow, labelMedium, labelHigh;
    public TextView descLow, descMedium, descHigh;
    public View checkLow, checkMedium, checkHigh;

    // 当前选中的质量值
    public int selectedQuality = AppConfig.QUALITY_LOW;


    public QualityOptionController(Context context) {
    }

    /**
     * 处理选项点击事件
     *
     * 根据被点击的 View 确定选中的质量等级
     */
    @Override
    public void onClick(View view) {
        // Views are compared by identity; a click from any other view is ignored and leaves the
        // selection and the stored preference unchanged.
        if (view == optionLow) {
            selectQuality(AppConfig.QUALITY_LOW);
        } else if (view == optionMedium) {
            selectQuality(AppConfig.QUALITY_MEDIUM);
        } else if (view == optionHigh) {
            selectQuality(AppConfig.QUALITY_HIGH);
        }
    }

    /**
     * 选择质量
     *
     * 刷新所有选项的 UI 状态，并保存用户偏好
     */
    public void selectQuality(int quality) {
        // Every option is first reset to the unselected look, so the previous highlight is cleared
        // whichever option held it.
        optionLow.setBackgroundResource(R.drawable.cls_cloudscan_export_quality_unsel);
        optionMedium.setBackgroundResource(R.drawable.cls_cloudscan_export_quality_unsel);
        optionHigh.setBackgroundResource(R.drawable.cls_cloudscan_export_quality_unsel);
        labelLow.setTextColor(unselectedTextColor);
        labelMedium.setTextColor(unselectedTextColor);
        labelHigh.setTextColor(unselectedTextColor);
        labelLow.setTypeface(Typeface.DEFAULT);
        labelMedium.setTypeface(Typeface.DEFAULT);
        labelHigh.setTypeface(Typeface.DEFAULT);
        descLow.setTextColor(unselectedDescColor);
        descMedium.setTextColor(unselectedDescColor);
        descHigh.setTextColor(unselectedDescColor);
        checkLow.setVisibility(View.INVISIBLE);
        checkMedium.setVisibility(View.INVISIBLE);
        checkHigh.setVisibility(View.INVISIBLE);
        // A value that matches none of the three constants leaves all options unselected, yet it
        // is still assigned and stored below.
        if (quality == AppConfig.QUALITY_LOW) {
            optionLow.setBackgroundResource(R.drawable.cls_cloudscan_export_quality_sel);
            labelLow.setTypeface(Typeface.DEFAULT_BOLD);
            labelLow.setTextColor(selectedTextColor);
            descLow.setTextColor(selectedDescColor);
            checkLow.setVisibility(View.VISIBLE);
        } else if (quality == AppConfig.QUALITY_MEDIUM) {
            optionMedium.setBackgroundResource(R.drawable.cls_cloudscan_export_quality_sel);
            labelMedium.setTypeface(Typeface.DEFAULT_BOLD);
            labelMedium.setTextColor(selectedTextColor);
            descMedium.setTextColor(selectedDescColor);
            checkMedium.setVisibility(View.VISIBLE);
        } else if (quality == AppConfig.QUALITY_HIGH) {
            optionHigh.setBackgroundResource(R.drawable.cls_cloudscan_export_quality_sel);
            labelHigh.setTypeface(Typeface.DEFAULT_BOLD);
            labelHigh.setTextColor(selectedTextColor);
            descHigh.setTextColor(selectedDescColor);
            checkHigh.setVisibility(View.VISIBLE);
        }
        // The preference key carries the loaded user id, so each user keeps a separate quality
        // choice; for example, user 42 writes the key export_quality42.
        selectedQuality = quality;
        AppUtils2.putPreference("export_quality" + AppUtils.loadUserId(), Integer.valueOf(selectedQuality));
    }
}
