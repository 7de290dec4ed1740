/*
 * Full-screen overlay that plays a looping loading animation while OCR runs and swallows touches
 * during it. show() makes it visible and starts three separate effects: a band that sweeps down
 * the screen, a magnifier circling its own resting spot, and text rows that fade in one after
 * another followed by dots counted out by a timer. hide() clears the view animations, cancels the
 * magnifier's animator and the timer and sets the view to GONE, and it also runs on detach. Visibility is the only guard:
 * show() does nothing while visible, so a new run needs hide() first.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.FileUtils;

import cn.evledex.cloudscanner.R;

/**
 * OCR相关识别相关页面加载效果
 */
public class OCRLoadingView extends FrameLayout {
    public ImageView alphaBg;
    public ImageView magnifier;
    public TextView dot1;
    public TextView dot2;
    public TextView dot3;
    public LinearLayout line1Layout;
    public LinearLayout line2Layout;
    public LinearLayout textLoadingLayout;

    /**
     * Timer driving the dots; kept so that a new show() or hide() can cancel it before another one
     * is created.
     */
    public CountDownTimer dotTimer;
    /**
     * Ticks seen by the current timer; reset to 0 in each show().
     */
    public int tickCount;
    /**
     * Looping path animation of the magnifier; kept so that hide() can cancel it.
     */
    private ObjectAnimator magnifierAnimator;

    public OCRLoadingView(Context context) {
        super(context);
        initViews();
    }

    public OCRLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OCRLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void show(){
        // Already showing: return so the running animations and the timer are not restarted.
        if (getVisibility() == VISIBLE){
            return;
        }
        setVisibility(VISIBLE);

        //加载动画
        //1. 扫描线
        alphaBg.clearAnimation();
        // The display height is read so that the sweep ends at the bottom edge of the screen, not
        // the bottom of this view.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Starts 450 dp above its laid-out place and moves down by the screen height in pixels,
        // then jumps back to the top.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, -FileUtils.dpToPx(450.0f), metrics.heightPixels);//平移动画
        animation.setRepeatMode(Animation.RESTART);//动画重复模式
        animation.setDuration(1500);//动画持续时间
        animation.setRepeatCount(-1);//永远不停
        alphaBg.startAnimation(animation);

        //2.放大镜轨迹动画
        magnifier.clearAnimation();
        // Posted so it runs after layout, when getLeft() and getTop() hold real positions instead
        // of 0.
        magnifier.post(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() != VISIBLE){
                    return;
                }
                if (magnifierAnimator != null){
                    magnifierAnimator.cancel();
                }
                Path path = new Path();
                float x = magnifier.getLeft();
                float y = magnifier.getTop();
                // Circle of radius 10 px centred on the magnifier's top-left corner, so the icon
                // wobbles around where it already sits.
                RectF rectF = new RectF(x - 10, y - 10, x + 10, y + 10);
                path.addOval(rectF, Path.Direction.CW);

                // Animates the x and y properties together along the path, one lap per 1.5 s,
                // repeating without end.
                ObjectAnimator animator = ObjectAnimator.ofFloat(magnifier, "x", "y", path);
                animator.setDuration(1500);
                animator.setRepeatCount(-1);
                animator.start();
                magnifierAnimator = animator;
            }
        });

        //加载文字动画
        if (dotTimer != null){
            dotTimer.cancel();
            dotTimer = null;
        }
        dot1.setVisibility(INVISIBLE);
        dot2.setVisibility(INVISIBLE);
        dot3.setVisibility(INVISIBLE);

        line1Layout.setVisibility(INVISIBLE);
        line2Layout.setVisibility(INVISIBLE);
        textLoadingLayout.setVisibility(INVISIBLE);
        // Rows fade in one by one: each fade lasts 300 ms and starts after 300, 600 and 900 ms, so
        // all three are fully shown at 1200 ms.
        fadeInView(line1Layout, 300);
        fadeInView(line2Layout, 600);
        fadeInView(textLoadingLayout, 900);
        tickCount = 0;

        dotTimer = new CountDownTimer(Long.MAX_VALUE, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                // The first four ticks are skipped, which leaves time for the text rows to appear.
                // After that index = (tickCount - 4) % 4: tick 5 gives 1 and shows dot1, tick 6
                // adds dot2, tick 7 adds dot3, tick 8 gives 0 and hides all three, and tick 9
                // starts the cycle again.
                if (tickCount > 4){
                    int index = (tickCount - 4) % 4;
                    if (index == 1){
                        dot1.setVisibility(VISIBLE);
                    } else if (index == 2){
                        dot2.setVisibility(VISIBLE);
                    } else if (index == 3){
                        dot3.setVisibility(VISIBLE);
                    } else {
                        dot1.setVisibility(INVISIBLE);
                        dot2.setVisibility(INVISIBLE);
                        dot3.setVisibility(INVISIBLE);
                    }
                }

            }

            @Override
            public void onFinish() {

            }
        };
        dotTimer.start();
    }

    public void hide(){
        alphaBg.clearAnimation();
        magnifier.clearAnimation();
        if (magnifierAnimator != null){
            magnifierAnimator.cancel();
            magnifierAnimator = null;
        }
        // Leaving VISIBLE here is what lets the next show() pass its guard.
        setVisibility(GONE);
        if (dotTimer != null){
            dotTimer.cancel();
            dotTimer = null;
        }
    }

    /**
     * 渐显动画
     * @param view
     * @param offset 开始的延时
     */
    public final void fadeInView(View view, int offset){
        // Fades from fully transparent to opaque over 300 ms. The view is made VISIBLE first
        // because an animation on a view that is not visible is not drawn.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        animation.setStartOffset(offset);
        view.setVisibility(VISIBLE);
        view.startAnimation(animation);
    }

    public final void initViews(){
        // Inflated with no parent and then added as the only child, so it fills this frame with
        // default layout params.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.cls_widget_ocr_loading, null));
        alphaBg = findViewById(R.id.alpha_bg);
        findViewById(R.id.bg_image);
        magnifier = findViewById(R.id.magnifier);
        magnifier = findViewById(R.id.magnifier);

        dot1 = findViewById(R.id.dot_1);
        dot2 = findViewById(R.id.dot_2);
        dot3 = findViewById(R.id.dot_3);

        line1Layout = findViewById(R.id.ll_line_1);
        line2Layout = findViewById(R.id.ll_line_2);
        textLoadingLayout = findViewById(R.id.ll_text_loading);

        // Hidden until show(). Elevation 100 lifts it above sibling views so the overlay draws on
        // top.
        setVisibility(GONE);
        setElevation(100);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer and the animations when the view is removed from its window.
        hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While visible it consumes every touch, so the views beneath can't be used during
        // loading. When hidden it returns false and lets events pass on.
        if (getVisibility() == VISIBLE){
            return true;
        } else {
            return false;
        }
    }
}
