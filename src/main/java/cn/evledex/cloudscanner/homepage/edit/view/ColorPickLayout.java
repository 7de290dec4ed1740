/*
 * A horizontal bottom bar of tappable icons for choosing an editing tool: an optional mosaic icon,
 * six color swatches and an optional revoke icon, separated by equal-weight spacers. buildLayout
 * recreates all children, and every icon's click goes through selectPick. selectPick swaps the
 * highlighted icon and reports the choice to the registered PickChangeListener. The selected color
 * index, the highlighted view and the last pick type are shared state that selectPick reads to
 * restore the previous icon.
 */
package cn.evledex.cloudscanner.homepage.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.scanner.FileUtils;

import cn.evledex.cloudscanner.R;

/**
 * 底部的颜色选择框
 */
public class ColorPickLayout extends LinearLayout {
	public static final int defaultPickValue = 0;
	/**
	 * Icon width and height in pixels, computed from 24dp once per instance.
	 */
	public final int iconSize = FileUtils.dpToPxRounded(24.0F);
	
	public static enum PickType {
		MOSAIC, COLOR, REVOKE
	}
	
	public int selectedIndex = 0;//默认颜色索引
	public ImageView selectedView;
	public ImageView revokeView;
	public boolean showMosaic; //显示马赛克
	public boolean showRevoke; //显示revoke撤销
	public PickType lastPickType; //上次选定类型
	
	/**
	 * normalIcons, selectedIcons and colors are parallel arrays: position i of each describes the
	 * same swatch, so they must keep the same length and order.
	 */
	public final int[] normalIcons = new int[] {
			R.mipmap.icon_image_edit_color_red, 
			R.mipmap.icon_image_edit_color_black,
			R.mipmap.icon_image_edit_color_white,
			R.mipmap.icon_image_edit_color_orange,
			R.mipmap.icon_image_edit_color_blue,
			R.mipmap.icon_image_edit_color_green
			};

	public final int[] selectedIcons = new int[] {
			R.mipmap.icon_image_edit_color_red_selected,  
			R.mipmap.icon_image_edit_black_selected,
			R.mipmap.icon_image_edit_color_white_selected,
			R.mipmap.icon_image_edit_color_orange_selected,
			R.mipmap.icon_image_edit_color_blue_selected,
			R.mipmap.icon_image_edit_color_green_selected
			};

	public final int[] colors = new int[]{
			Color.parseColor("#CD0016"),
			Color.parseColor("#000000"),
			Color.parseColor("#FFFFFF"),
			Color.parseColor("#F1881C"),
			Color.parseColor("#1294EC"),
			Color.parseColor("#5FAC05")
	};

	public interface PickChangeListener {
		void onPickChanged(PickType pickType, int newPick);
	}

	public PickChangeListener listener;
	
	public ColorPickLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildLayout(context);
	}

	public ColorPickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout(context);
	}
	
	public ColorPickLayout(Context context) {
		super(context);
		buildLayout(context);
	}
	
	/**
	 * A REVOKE pick only notifies the listener and leaves the highlight untouched. MOSAIC and
	 * COLOR picks first restore the old highlight, then highlight selectIv. For a COLOR pick,
	 * index must be a valid position in the icon arrays.
	 */
	public final void selectPick(int index, ImageView selectIv, PickType pickType, int color) {
		if (pickType != PickType.REVOKE) {
			//隐藏上次选定
			if (selectedView != null) {
				// lastPickType tells whether the old highlight was the mosaic icon or a swatch.
				// For example, going from orange (index 3) to blue, the orange view gets
				// normalIcons[3] back before blue gets selectedIcons[4].
				selectedView.setImageResource(lastPickType ==  PickType.MOSAIC ? 
						R.mipmap.icon_image_edit_mosic : normalIcons[selectedIndex]);
			}
			//选定当前
			if (pickType == PickType.MOSAIC) {
				selectIv.setImageResource(R.mipmap.icon_image_edit_mosic_selected);
			} else {
				selectIv.setImageResource(selectedIcons[index]);
				selectedIndex = index;
			}
			selectedView = selectIv;
			lastPickType = pickType;
		}
		if (listener != null) {
			listener.onPickChanged(pickType, color);
		}
	}
	
	public final void addSpacer(Context context){
    	// Zero size with weight 1, so all spacers share the leftover width equally and the icons
    	// end up evenly distributed.
    	LinearLayout.LayoutParams paramsSpacer = new LinearLayout.LayoutParams(0, 0, 1.0F);
    	View spaceView = new View(context);
    	spaceView.setLayoutParams(paramsSpacer);
    	this.addView(spaceView);
	}

	public final void buildLayout(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Clearing first keeps repeated rebuilds from stacking duplicate icons.
		this.removeAllViews();
		addSpacer(context);
		
		//显示mosaic
		if (showMosaic) {
			//添加马赛克
			LinearLayout.LayoutParams paramsIfv = new LinearLayout.LayoutParams(iconSize, iconSize);
			ImageView ifv = new ImageView(context);
			ifv.setImageResource(R.mipmap.icon_image_edit_mosic);
			ifv.setLayoutParams(paramsIfv); 
			ifv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPick(0, (ImageView) v, ColorPickLayout.PickType.MOSAIC , defaultPickValue);
				}
			});
			this.addView(ifv);
			
			addSpacer(context);
		}

		//添加颜色列表
        for (int index = 0; index < colors.length; index++) {
        	LinearLayout.LayoutParams paramsIfv = new LinearLayout.LayoutParams(iconSize, iconSize);
        	ImageView ifv = new ImageView(getContext());
        	final int pickIndex = index;
        	// The tag stores the swatch position so setSelectByColor can map a child back to
        	// colors.
        	ifv.setTag(pickIndex);
        	ifv.setLayoutParams(paramsIfv);
        	ifv.setImageResource(normalIcons[index]);
        	ifv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPick(pickIndex, (ImageView) v, PickType.COLOR, colors[pickIndex]);
				}
			});
        	this.addView(ifv);
        	
        	addSpacer(context);
        	// Highlights the swatch at selectedIndex on every rebuild, which also fires the
        	// listener with that color if one is set.
        	if (index == selectedIndex) {
        		selectPick(pickIndex, ifv, PickType.COLOR, colors[index]);
        	}
        }

        //显示撤销
		if (showRevoke) {
			//添加revoke
			LinearLayout.LayoutParams paramsIfv = new LinearLayout.LayoutParams(iconSize, iconSize);
			revokeView = new ImageView(context);
			revokeView.setImageResource(R.mipmap.icon_image_edit_revoke);
			revokeView.setLayoutParams(paramsIfv); 
			revokeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPick(0, (ImageView) v, ColorPickLayout.PickType.REVOKE , defaultPickValue);
				}
			});
			this.addView(revokeView);
			
			addSpacer(context);
		}

		invalidate();
	}

	public PickType getLastPickType() {
		return lastPickType;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Children are rebuilt on each size change, which is also when showMosaic, showRevoke or
		// selectedIndex values set earlier take effect.
		buildLayout(getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that no icon handles, so it does not fall through to views behind
		// the bar.
		return true;
	}

	public void setDefaultColor(int index) {
		// Only records the index; the highlight follows it the next time buildLayout runs.
		selectedIndex = index;
		invalidate();
	}

	public void setOnPickChangeListener(PickChangeListener listener) {
		this.listener = listener;
	}

	/**通过颜色选中对应tag的图标
	 * @param color
	 */
	public void setSelectByColor(int color) {
		// Scans children in order and selects the first swatch whose color equals the argument; if
		// none match, nothing changes and the listener is not called.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ImageView) {
				ImageView iv = (ImageView) v;
				Object tag = iv.getTag();
				//马赛克和撤销图标没有tag
				if (!(tag instanceof Integer)) {
					continue;
				}
				int pickIndex = (Integer) tag;
				if (pickIndex > colors.length) {
					//出现未定义的tag,防止数组越界
					return;
				}
				if (color == colors[pickIndex]) {
					selectPick(pickIndex, iv, PickType.COLOR, colors[pickIndex]);
					break;
				}
			}
		}
	}

	/**
	 * Read only by buildLayout, so call before the layout is built or sized.
	 */
	public void setShowMosaic(boolean showMosaic) {
		this.showMosaic = showMosaic;
	}

	public void setShowRevoke(boolean showRevoke) {
		this.showRevoke = showRevoke;
	}
}
