/*
 * An editable search field that draws a centred search icon and the "搜索" hint while empty, and
 * tracks the soft keyboard. It listens for global layout changes on the hosting Activity's decor
 * view, requesting focus when the keyboard appears and clearing it when the keyboard goes. The
 * constructor reads the styled attributes and registers the listener. Attaching re-registers it
 * and lazily loads the icon, and detaching removes both. The context must be an Activity, because
 * it is cast without a check.
 */
package com.evledex.asrsdk.utils.ast.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.widget.ClearEditText;

public class SearchView extends ClearEditText {

    public Drawable searchIcon;

    public float imageWidth = 0;

    public float textSize = 0;

    public int textColor = 0xFF000000;

    public Paint paint;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.searchedit);
        final float scale = context.getResources().getDisplayMetrics().density;
        // Defaults are 18dp for the icon and 14dp for the text, plus 0.5. At density 2 that gives
        // 36.5 and 28.5 pixels.
        imageWidth = a.getDimension(R.styleable.searchedit_imagewidth, 18 * scale + 0.5f);
        textColor = a.getColor(R.styleable.searchedit_textColor, 0xff848484);
        textSize = a.getDimension(R.styleable.searchedit_textSize, 14 * scale + 0.5f);
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(textColor);
        paint.setTextSize(textSize);


        // A non-Activity context throws `ClassCastException` here.
        final Activity activity = (Activity) context;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view that
                        // area still visible.
                        activity.getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(r);
                        // The gap between the decor view's height and the bottom of the visible
                        // frame is taken as the keyboard height. For example, 1920 - 1100 = 820,
                        // which is above 200, so the keyboard counts as shown.
                        final int heightDiff = activity.getWindow().getDecorView()
                                .getHeight() - r.bottom;
                        if (heightDiff > minKeyboardHeight) {
                            // if more than 200 pixels, its probably a keyboard...
                            keyboardHeight = heightDiff;
                            // Focus changes only on a transition, so repeated layout passes with
                            // the same keyboard state do nothing.
                            if (!keyboardShown) {
                                keyboardShown = true;
                                requestFocus();
                            }
                        } else {
                            if (keyboardShown) {
                                keyboardShown = false;
                                clearFocus();
                            }
                        }
                    }
                };
        activity.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 软键盘高度
     */
    public int keyboardHeight = 0;

    /**
     * Surface 软键盘大小变换的最小值, 如果大于该界限值则说明软键盘弹出来了
     */
    public final int minKeyboardHeight = 200;

    /**
     * 软键盘是否弹起
     */
    public boolean keyboardShown = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = ((Activity) getContext()).getWindow().getDecorView()
                .getViewTreeObserver();
        // Removing before adding keeps the listener registered once, since the constructor already
        // added it.
        observer.removeGlobalOnLayoutListener(layoutListener);
        observer.addOnGlobalLayoutListener(layoutListener);
        if (null == searchIcon) {
            try {
                // Any failure is ignored. The icon stays null and `onDraw` skips it.
                searchIcon = getContext().getResources().getDrawable(R.drawable.ast_voice_list_search_icon);
                searchIcon.setBounds(0, 0, (int) imageWidth, (int) imageWidth);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver()
                .removeGlobalOnLayoutListener(layoutListener);
        if (null != searchIcon) {
            // Clearing the callback drops the drawable's reference back to this view before the
            // icon is released.
            searchIcon.setCallback(null);
            searchIcon = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The icon and hint are painted only while the field holds no text.
        if (getText().toString().length() == 0) {
            final float textWidth = paint.measureText("搜索");

            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;

            // Centres the icon, an 8px gap and the text as one block. For a width of 600, an icon
            // of 36 and text of 56, startx = (600 - 36 - 56 - 8) / 2 = 250.
            final float startx = (getWidth() - imageWidth - textWidth - 8) / 2;
            final float starty = (getHeight() - imageWidth) / 2;
            canvas.save();
            // Adding the scroll offsets keeps the hint fixed in the visible area when the content
            // has scrolled.
            canvas.translate(getScrollX() + startx, getScrollY() + starty);
            if (searchIcon != null) {
                searchIcon.draw(canvas);
            }

            // The y value subtracts `starty` to undo the vertical translation. The baseline then
            // sits so the text's font height is centred in the view.
            canvas.drawText("搜索", getScrollX() + imageWidth + 8, getScrollY()
                            + (getHeight() - ((getHeight() - textHeight) / 2))
                            - paint.getFontMetrics().bottom - starty,
                    paint);
            canvas.restore();
        }
    }
}
