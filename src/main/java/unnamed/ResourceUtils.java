package unnamed;

import android.content.Context;

import com.evledex.asrsdk.R;

public final class ResourceUtils {
    /**
     * Resolves strings through the application context, so no Activity is needed.
     */
    public static String getString2(int resId) {
        Context context = AppContext.get();
        return context.getResources().getString(resId);
    }

    /**
     * The text for txt is inserted into the rationale format string.
     */
    public static String getRationaleText(int txt) {
        String permissionsText = ResourceUtils.getString2(txt);
        String rationaleText = ResourceUtils.getString2(R.string.ast_permission_rationale);
        return String.format(rationaleText, permissionsText);
    }
}
