/*
 * Answers device vendor questions, exposed through the single INSTANCE. The manufacturer checks
 * are substring tests on Build.MANUFACTURER, while the MIUI check scans installed system packages.
 */
package app.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeviceUtils {
    public final static DeviceUtils INSTANCE = new DeviceUtils();

    public final boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "Build.MANUFACTURER");
        // Case-sensitive match (ignoreCase false), so a manufacturer reported as "Huawei" returns
        // false.
        return StringsKt.contains(manufacturer, "HUAWEI", false);
    }

    public final boolean hasMiuiSystemApp(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Flags 0 requests basic package info; the loop then visits installed packages until one
        // qualifies, so the cost grows with the number of installed apps.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        Intrinsics.checkNotNullExpressionValue(installedPackages, "context.packageManager.getInstalledPackages(0)");
        // 系统应用里有 MIUI 桌面或 MIUI 系统组件即视为 MIUI
        for (PackageInfo pak : installedPackages) {
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM, so non-system packages are skipped. A system
            // package counts only if it is exactly com.miui.home or its name starts with
            // com.miui.system.
            if ((pak.applicationInfo.flags & 1) > 0) {
                if (!TextUtils.equals("com.miui.home", pak.packageName)) {
                    String packageName = pak.packageName;
                    Intrinsics.checkNotNullExpressionValue(packageName, "pak.packageName");
                    if (!StringsKt.startsWith(packageName, "com.miui.system", false)) {
                        continue;
                    }
                }

                return true;
            }
        }
        return false;
    }

    public final boolean isVivo() {
        String manufacturer = Build.MANUFACTURER;
        // Both upper and lower case spellings are tried, so "VIVO" and "vivo" match but mixed case
        // such as "Vivo" does not.
        if (!StringsKt.contains(manufacturer, "VIVO", false)) {
            Intrinsics.checkNotNullExpressionValue(manufacturer, "Build.MANUFACTURER");
            if (!StringsKt.contains(manufacturer, "vivo", false)) {
                return false;
            }
        }

        return true;
    }
}
