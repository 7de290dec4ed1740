package app.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import unnamed.of2;
import unnamed.wh2;
import unnamed.xh2;

public final class DeviceUtils {
    public final static DeviceUtils INSTANCE = new DeviceUtils();

    public final boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        of2.b(manufacturer, "Build.MANUFACTURER");
        return xh2.p(manufacturer, "HUAWEI", false, 2, null);
    }

    public final boolean hasMiuiSystemApp(Context context) {
        of2.f(context, "context");
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        of2.b(installedPackages, "context.packageManager.getInstalledPackages(0)");
        // 系统应用里有 MIUI 桌面或 MIUI 系统组件即视为 MIUI
        for (PackageInfo pak : installedPackages) {
            // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, so only system apps count. A match is
            // "com.miui.home" by exact name or a name tested against "com.miui.system".
            if ((pak.applicationInfo.flags & 1) > 0) {
                if (!TextUtils.equals("com.miui.home", pak.packageName)) {
                    String packageName = pak.packageName;
                    of2.b(packageName, "pak.packageName");
                    if (!wh2.m(packageName, "com.miui.system", false, 2, null)) {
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
        // Tests both the "VIVO" and "vivo" spellings of the manufacturer.
        if (!xh2.p(manufacturer, "VIVO", false, 2, null)) {
            of2.b(manufacturer, "Build.MANUFACTURER");
            if (!xh2.p(manufacturer, "vivo", false, 2, null)) {
                return false;
            }
        }

        return true;
    }
}
