// Stand-in for the floating-window library's window (FloatWindow, JitPack only), under the name its
// caller FloatingViewHelp uses: a view added to the WindowManager, dragged by touch, hidden while
// an activity of the filter list is in front (or shown only there, with showInFilter).
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;

public class FloatWindow {
    final FloatWindowManager.Builder builder;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean added;
    private boolean wanted = true;
    private boolean filtered;

    FloatWindow(FloatWindowManager.Builder builder) {
        this.builder = builder;
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.x;
        params.y = builder.y;
        builder.view.setOnTouchListener(new DragListener());
        if (builder.context instanceof Application) {
            ((Application) builder.context).registerActivityLifecycleCallbacks(new FilterCallbacks());
        }
    }

    public void show() {
        wanted = true;
        apply();
    }

    public void hide() {
        wanted = false;
        apply();
    }

    public boolean isShowing() {
        return added && builder.view.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return builder.view;
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public void updateX(int x) {
        params.x = x;
        relayout();
    }

    public void updateY(int y) {
        params.y = y;
        relayout();
    }

    void relayout() {
        if (added) windowManager.updateViewLayout(builder.view, params);
    }

    void dismiss() {
        if (added) windowManager.removeView(builder.view);
        added = false;
    }

    private void apply() {
        boolean visible = wanted && !filtered;
        if (visible && !added) {
            // Without overlay permission this stub only reports denial, while the library opens
            // its own activity to ask for the permission and then reports the outcome.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(builder.context)) {
                if (builder.permissionListener != null) builder.permissionListener.onPermissionDenied();
                return;
            }
            if (builder.permissionListener != null) builder.permissionListener.onPermissionGranted();
            windowManager.addView(builder.view, params);
            added = true;
        }
        boolean wasShowing = isShowing();
        builder.view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible && !wasShowing && builder.viewStateListener != null) builder.viewStateListener.onShow();
    }

    private class FilterCallbacks implements Application.ActivityLifecycleCallbacks {
        private int started;

        @Override
        public void onActivityResumed(Activity activity) {
            boolean listed = builder.filterActivities != null
                    && Arrays.asList(builder.filterActivities).contains(activity.getClass());
            filtered = listed != builder.showInFilter;
            apply();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Without desktopShow the window goes with the app into the background.
            if (--started == 0 && !builder.desktopShow) {
                filtered = true;
                apply();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private class DragListener implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (moved || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                        moved = true;
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        relayout();
                    }
                    return moved;
                // On release the window is only clamped inside the builder's offsets, with no
                // animation, while the library's move types animate it, for example sliding it to
                // the nearer side edge.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!moved) return false;
                    // The window may reach past the screen edge by the builder's offset.
                    int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
                    params.x = Math.max(builder.offsetX, Math.min(params.x, screenWidth - params.width - builder.offsetX));
                    params.y = Math.max(builder.offsetY, params.y);
                    relayout();
                    if (builder.viewStateListener != null) builder.viewStateListener.onDragEnd();
                    return true;
                default:
                    return false;
            }
        }
    }
}
