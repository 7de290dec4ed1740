// Stand-in for the floating-window library's entry point (FloatWindow, JitPack only), under the
// name its caller FloatingViewHelp uses: builds floating windows and keeps them by tag.
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class FloatWindowManager {
    public static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, FloatWindow> windows = new HashMap<>();

    private FloatWindowManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static FloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static FloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static void destroy(String tag) {
        FloatWindow window = windows.remove(tag);
        if (window != null) window.dismiss();
    }

    /** Lays every window out again, e.g. after the screen turned. */
    public static void refresh() {
        for (FloatWindow window : windows.values()) window.relayout();
    }

    public static final class Builder {
        final Context context;
        public View view;
        /**
         * Width and height default to 0 here, while the library defaults both to WRAP_CONTENT.
         */
        public int width;
        public int height;
        public int x;
        public int y;
        public String tag = DEFAULT_TAG;
        public boolean desktopShow;
        public Class<?>[] filterActivities;
        public boolean showInFilter = true;
        public FloatWindowPermissionListener permissionListener;
        public FloatWindowListener viewStateListener;
        int offsetX;
        int offsetY;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public void build() {
            if (windows.containsKey(tag)) {
                throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            }
            windows.put(tag, new FloatWindow(this));
        }
    }
}
