/*
 * Holds the resource ids, texts, image scale type and delays used to draw the keyboard. The static
 * fields are shared defaults that any code can reassign. Each instance copies icon, scaleType,
 * title, name and delays A to D from those statics when it is created. The remaining statics,
 * including defaultDelayE, have no per-instance copy and are read directly.
 */
package app.scanner;

import android.widget.ImageView;

import cn.evledex.cloudscanner.R;

/**
 * 安全键盘配置类
 */
public class SafeKeyboardConfig {

	/**键盘背景颜色*/
	public static int keyboardBackColor = R.color.cls_keyboardBackColor;
	/**删除图标*/
	public static int deleteIcon = R.drawable.cls_icon_del;
	/**大小写键 图标资源*/
	public static int capitalDefaultIcon = R.drawable.cls_icon_capital_default;
	/**
	 * Capital key icons for the selected state and the locked selected state, next to the default
	 * one above.
	 */
	public static int capitalSelectedIcon = R.drawable.cls_icon_capital_selected;
	public static int capitalSelectedLockIcon = R.drawable.cls_icon_capital_selected_lock;
	/**切换 键盘 背景*/
	public static int changeTransIcon = R.drawable.cls_keyboard_change_trans;
	/**加载键盘容器layout*/
	public static int containerLayout = R.layout.cls_layout_keyboard_container;
	/**安全键盘控制的keyboardView的id*/
	public static int keyboardViewId = R.id.safeKeyboardViewId;
	/**完成按钮文字颜色*/
	public static int doneTextColor = R.color.cls_keyborad_white;
	/**完成按钮图片资源*/
	public static int doneImage = R.drawable.cls_keyboard_done_img;
	/**完成按钮布局背景*/
	public static int doneLayoutBackground = R.drawable.cls_bg_keyboard_done_layout_trans;
	/**keyboardView 图标 放大/缩小显示方式*/
	public static ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_CROP;
	/**安全键盘默认延迟*/
	public static long defaultDelayA = 150;
	/**
	 * Delays B to E have their own defaults; only A to D get per-instance copies below.
	 */
	public static long defaultDelayB = 150;
	public static long defaultDelayC = 100;
	public static long defaultDelayD = 100;
	public static long defaultDelayE = 50;
	/**默认keyboardView 标题*/
	public static String defaultTitle = "智能加密安全软键盘";
	/**默认 name*/
	public static String defaultName = "SValence";
	/**默认的 安全键盘图标*/
	public static int shieldIcon = R.drawable.cls_shield;

	/**
	 * Initialisers run at construction, so reassigning a static default later changes only
	 * instances created after that, not existing ones.
	 */
	public int icon = shieldIcon;
	public ImageView.ScaleType scaleType = defaultScaleType;
	public String title = defaultTitle;
	public String name = defaultName;
	public long delayA = defaultDelayA;
	public long delayB = defaultDelayB;
	public long delayC = defaultDelayC;
	public long delayD = defaultDelayD;
}
