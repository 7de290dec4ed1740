/*
 * Static helpers that read device and app facts from Build, Locale, TelephonyManager and
 * PackageManager, plus a dotted version-string comparator that decides whether the update flow
 * offers a new version.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;

import java.util.Locale;

import unnamed.LogUtil2;

public class DeviceUtil {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getDeviceInfo() {
        // Returns null when no telephony service exists; getDeviceId also needs the phone-state
        // permission.
        TelephonyManager tm = (TelephonyManager) MyApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getDeviceId();
        }
        return null;
    }

    /**
     * Returns the manifest versionName, or null after logging if the package info cannot be read.
     */
    public static String getVersionName(Context context){
        try {   //获取软件版本号，对应AndroidManifest.xml下android:versionName
            String pkName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int code = context.getPackageManager().getPackageInfo(pkName,0).versionCode;
            return versionName;
        } catch (Exception e) {
            LogUtil2.e("DeviceUtil",e.getMessage());
            return null;
        }
    }

    /**
     * Falls back to 100 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {   //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            String pkName = context.getPackageName();
            int versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            return versionCode;
        } catch (Exception e) {
            LogUtil2.e("DeviceUtil",e.getMessage());
            return 100;
        }
    }


    /**
     * 比较版本号大小
     *
     * @param version1 版本号1
     * @param version2 版本号2
     */
    public static int compareVersion(String version1, String version2) {
        // Returns 1, 0 or -1; identical strings return 0 before any splitting.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        LogUtil2.e("compareVersion", "version1Array==" + version1Array.length);
        LogUtil2.e("compareVersion", "version2Array==" + version2Array.length);
        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        LogUtil2.e("compareVersion", "verTag2=2222=" + version1Array[0]);
        for (int m = 0; m < minLen; ++m) {
            String verTag1 = version1Array[m];
            String verTag2 = version2Array[m];
            // An empty segment within the shared length, as in "1..2", makes the versions count as
            // equal.
            if (StringUtil.isEmpty(verTag1)
                    || StringUtil.isEmpty(verTag2)) {
                return 0;
            }
        }

        // Walks the shared segments as integers until one differs: "1.10" against "1.9" stops at
        // index 1 with diff 1 and returns 1. A non-numeric segment throws NumberFormatException.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }

        // When all shared segments match, any extra nonzero segment decides: "1.0.1" against "1.0"
        // returns 1, while "1.0.0" against "1.0" returns 0.
        if (diff == 0) { // 如果位数不一致, 比较多余位数
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
