/*
 * Provides one shared scanner SDK instance per process, initialised with an authorisation key
 * chosen by the app's package name or read from preferences. getInstance builds and initialises
 * the SDK under a class lock and retries on failure, with getAuthKey supplying the key. initCode
 * keeps the last initialisation result, where 0 means success.
 */
package app.scanner;

import android.content.Context;

import com.intsig.scanner.ScannerSDK;

public class ScannerSdkHelper {
    /**
     * Starts at -1; any nonzero value makes the next getInstance call build and initialise a new
     * SDK.
     */
    public static int initCode = -1;

    public static volatile ScannerSDK sdkInstance = null;

    /**
     * Cached key for unrestricted apps; an empty value causes a fresh lookup.
     */
    public static String authKey = "";

    public static String getAuthKey(Context context) {
        // Restricted apps skip the table and read, on every call, the preference named after the
        // package plus _FACTOR_KEY, defaulting to empty.
        if (!AppUtils.isRestrictedApp()) {
            if (authKey == null || "".equals(authKey)) {
                // A package not listed falls to default and leaves the key empty, so the lookup
                // repeats on every call.
                switch (AppUtils2.getAppContext().getPackageName()) {
                    case "cn.evledex.testcloudscanner":
                        authKey = "YOUR_SCANNER_AUTH_KEY";//测试校验秘钥
                        break;
                    case "cn.cmit.smartoffice":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "cn.migu.moa":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.chinamobile.cq.client":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "cn.ibm.moa.bmcc.portal.office":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.chinamobile.qh.moa2":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.chinamobile.moa":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.cmcc.jx.ict.contact":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "ynyd.mobile.moa":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.mobile.moa":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.mobile.moanew":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.chinamobile.qt.partyschool.release":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.zhongyizhihui.dangjianyun.release":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "cn.cmit.smartoffice.uat":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.zhongqizhihui.dangjianyun.release":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.roya.ochat":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.roya.shandong":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.gmcc.gdmobileimoa":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.cmri.ercs.yqx":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.ai.aisso":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    case "com.ibm.moa.bmcc.portal":
                        authKey = "YOUR_SCANNER_AUTH_KEY";
                        break;
                    default:
                        break;
                }
            }
            return authKey;
        }

        return (String) AppUtils2.getPreference(context.getApplicationInfo().packageName + "_FACTOR_KEY", "");
    }


    public static ScannerSDK getInstance(Context context) {
        // Double-checked: the unlocked test skips the lock once a successful instance exists, and
        // the repeat inside stops a second waiting thread from initialising again after the first
        // succeeded.
        if (sdkInstance == null || initCode != 0) {
            synchronized (ScannerSdkHelper.class) {
                if (sdkInstance == null || initCode != 0) {
                    try {
                        // A new SDK object replaces any earlier one whose initialisation failed.
                        sdkInstance = new ScannerSDK();
                        String authKey = getAuthKey(context);
                        initCode = sdkInstance.initSDK(context, authKey);
                        int i = 0;
                        // Up to five retries follow the first attempt, each followed by a 100 ms
                        // sleep, so a failing key makes six initSDK calls and blocks the caller
                        // for about half a second.
                        if (initCode != 0) {
                            while (i < 5 && initCode != 0) {
                                initCode = sdkInstance.initSDK(context, authKey);
                                i++;
                                Thread.sleep(100L);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions, including an interrupted sleep, are only printed; initCode
                        // keeps its last value, so the next call tries again.
                        e.printStackTrace();
                    }
                }
            }
        }
        // The instance can come back with a failed initialisation; initCode shows which.
        return sdkInstance;
    }

}
