/*
 * Horizontal zoom slider that builds its own children in code: a minus button, eleven 15 px dots,
 * a plus button and a 25 px thumb, all placed by margins in onSizeChanged. The thumb's
 * translationX is its position, which moveThumb clamps between the first and last dot and maps
 * linearly to a value from 0 to zoomMax for the listener. The buttons step the thumb by a tenth of
 * that range, dragging moves it directly, and setZoomValue places it without notifying. Any move,
 * or becoming VISIBLE, restarts a two-second timer that hides the bar.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;

/**
 * @desc: 自定义水平缩放滚动条
 */

public class HorizontalZoomSlideBar extends FrameLayout {

    /**
     * Filled once in initViews; onSizeChanged reads the first and last entries to derive
     * minPosition and maxPosition.
     */
    public final ArrayList<View> dots = new ArrayList<>();
    /**
     * Bounds for the thumb's translationX; both stay 0 until the first onSizeChanged sets them.
     */
    public float minPosition;
    public float maxPosition;
    public ImageView thumb;
    public boolean dragging = false;
    /**
     * Compared directly against touch x coordinates in pixels, so the grab area is the thumb plus
     * 100 px on each side.
     */
    private static final int THUMB_TOUCH_EXTEND_DPI = 100;
    /**
     * Value reported when the thumb sits at maxPosition; the default is 8.
     */
    public float zoomMax = 8f;
    public ImageView plusButton;
    public ImageView minusButton;

    public interface OnSliderChangeListener
    {
        void onValueChanged(float value);
    }
    public OnSliderChangeListener sliderChangeListener;

    /**
     * Clamps x into [minPosition, maxPosition], moves the thumb there and maps the position
     * linearly to 0..zoomMax. With bounds 56 and 316, x 186 gives 130 / 260 = 0.5, so the listener
     * receives 4 when zoomMax is 8. Pass false when the value came from outside, so the listener
     * is not called back with it.
     */
    public final void moveThumb(float x, boolean triggerChangeEvent) {
        // Any thumb movement keeps the bar shown for another two seconds.
        restartHideTimer();
        x = x < minPosition ? minPosition : x;
        x = x > maxPosition ? maxPosition : x;
        thumb.setTranslationX(x);
        float valuePercent = (x - minPosition) / (maxPosition - minPosition);
        if (sliderChangeListener != null && triggerChangeEvent)
        {
            sliderChangeListener.onValueChanged(valuePercent * zoomMax);
        }

    }


    public CountDownTimer hideTimer;
    /**
     * Replaces any running timer with a fresh 2000 ms countdown whose ticks are ignored. Only
     * onFinish acts, so calls made less than two seconds apart keep postponing the hide.
     */
    public final void restartHideTimer()
    {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new CountDownTimer(2000,1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // GONE is not VISIBLE in the overridden setVisibility, so hiding the bar does not
                // start a new timer.
                HorizontalZoomSlideBar.this.setVisibility(GONE);
                HorizontalZoomSlideBar.this.clearAnimation();
                final AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                anim.setDuration(200);
                HorizontalZoomSlideBar.this.startAnimation(anim);
            }
        };
        hideTimer.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending hide so the timer does not act on a view that has left the window.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    public HorizontalZoomSlideBar(Context context) {
        super(context);
        initViews();
    }

    public HorizontalZoomSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HorizontalZoomSlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * The order of addView sets the drawing order: buttons and dots first, then the thumb last so
     * it draws over the dots. All sizes are raw pixels.
     */
    public final void initViews() {
        LayoutParams buttonParam = new LayoutParams(50, 50);
        minusButton = new ImageView(getContext());
        minusButton.setPadding(5, 5, 5, 5);
        minusButton.setImageResource(R.mipmap.cls_slider_minus_icon);
        minusButton.setLayoutParams(buttonParam);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down by 10% of the track. With a 260 px track that is 26 px, or 0.8 of a
                // zoomMax of 8, and moveThumb stops it at minPosition.
                moveThumb(thumb.getTranslationX() - 0.1f * (maxPosition - minPosition), true);
            }
        });
        addView(minusButton);

        // Eleven dots mark the track at equal spacing; their positions are set in onSizeChanged.
        for (int i = 0; i < 11; i++) {
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(15, 15);
            View dot = new View(getContext());
            dot.setLayoutParams(param);
            dot.setBackground(getResources().getDrawable(R.drawable.cls_circular_dee4ea));
            dots.add(dot);
            addView(dot);
        }

        LayoutParams plusParam = new LayoutParams(50, 50);
        plusParam.width = 50;plusParam.height = 50;
        plusButton = new ImageView(getContext());
        plusButton.setPadding(5, 5, 5, 5);
        plusButton.setImageResource(R.mipmap.cls_slider_add_icon);
        plusButton.setLayoutParams(plusParam);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                moveThumb(thumb.getTranslationX() + 0.1f * (maxPosition - minPosition), true);
            }
        });
        addView(plusButton);


        LayoutParams thumbParam = new LayoutParams(50, 50);
        thumbParam.width = 25;thumbParam.height = 50;
        thumb = new ImageView(getContext());
        thumb.setImageResource(R.mipmap.cls_slider_block);
        thumb.setLayoutParams(thumbParam);
        addView(thumb);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int realWidth = w - getPaddingStart() - getPaddingEnd();
        LayoutParams param = (LayoutParams)minusButton.getLayoutParams();
        param.width = 50;
        param.height = 50;
        param.topMargin = (h - 50) / 2;
        minusButton.setLayoutParams(param);

        param = (LayoutParams)plusButton.getLayoutParams();
        param.width = 50;
        param.height = 50;
        param.topMargin = (h - 50) / 2;
        param.leftMargin = realWidth - 50;
        plusButton.setLayoutParams(param);

        // Splits the width left after both 50 px buttons and all dots into gaps before, between
        // and after the dots. For a 400 px content width, integer division gives (400 - 100 - 165)
        // / 12 = 11, so dot i sits at leftMargin (i+1)*11 + 50 + i*15, from 61 to 321.
        int dotSpacing = (realWidth - 50 * 2 - 15 * dots.size()) / (dots.size() + 1);

        for (int i = 0; i < dots.size(); i++) {
            LayoutParams params = (LayoutParams) (dots.get(i).getLayoutParams());
            params.leftMargin = (i + 1) * dotSpacing + 50 + i * 15;
            params.topMargin = (h - 15) / 2;
            dots.get(i).setLayoutParams(params);
        }
        param = (LayoutParams) (thumb.getLayoutParams());
        param.topMargin = (h - 50) / 2;
        thumb.setLayoutParams(param);

        param = (LayoutParams) dots.get(0).getLayoutParams();
        // Subtracts half the width difference between the 25 px thumb and a 15 px dot so the thumb
        // centres on the dot: 61 - 5 = 56, and 321 - 5 = 316 for the last dot.
        minPosition = param.leftMargin - (25 - param.width) / 2f;
        param = (LayoutParams) dots.get(dots.size() - 1).getLayoutParams();
        maxPosition = param.leftMargin - (25 - param.width) / 2f;

        // Every resize puts the thumb back at the low end without notifying the listener;
        // setZoomValue can place it again afterwards.
        thumb.setTranslationX(minPosition);

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press near the thumb starts a drag; other presses that reach this view
                // are consumed but change nothing.
                if (thumb.getTranslationX() - THUMB_TOUCH_EXTEND_DPI < ev.getX() && ev.getX() < thumb.getTranslationX() + thumb.getWidth() + THUMB_TOUCH_EXTEND_DPI ) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveThumb(ev.getX(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }

        // Returning true for every event keeps the whole gesture, including the MOVE events after
        // a DOWN, coming to this view.
        return true;
    }

    public void setOnSliderChangeListener(OnSliderChangeListener listener)
    {
        this.sliderChangeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            restartHideTimer();
        }
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
    }

    /**
     * Inverse of the mapping in moveThumb: with bounds 56..316 and zoomMax 8, currentZoom 2 gives
     * 56 + 260 * 0.25 = 121. It passes false, so setting the value from code does not fire the
     * listener, but it still restarts the hide timer.
     */
    public void setZoomValue(int currentZoom) {
        float x = minPosition + (maxPosition - minPosition) * ((float)currentZoom / zoomMax);
        moveThumb(x, false);
    }
}
