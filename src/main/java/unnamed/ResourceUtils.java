/*
 * Reads string resources through the context from AppContext, and builds a permission rationale by
 * inserting one string into a template.
 */
package unnamed;

import android.content.Context;

import com.evledex.asrsdk.R;

public final class ResourceUtils {
    public static String getString(int resId) {
        Context context = AppContext.get();
        return context.getResources().getString(resId);
    }

    public static String getRationaleText(int txt) {
        String permissionsText = ResourceUtils.getString(txt);
        String rationaleText = ResourceUtils.getString(R.string.ast_permission_rationale);
        // The permission text replaces the format specifier in the rationale template.
        return String.format(rationaleText, permissionsText);
    }
}
