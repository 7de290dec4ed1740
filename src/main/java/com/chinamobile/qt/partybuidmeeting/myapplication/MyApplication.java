package com.chinamobile.qt.partybuidmeeting.myapplication;

import android.app.Application;
import android.content.Context;

import com.chinamobile.qt.partybuidmeeting.utils.ActivityCollector;
import cn.evledex.cloudscanner.CloudScannerInit;
import com.zhongyizhihui.dangjianyun.release.R;

import java.io.File;

import unnamed.AsrUtils;

/**
 * The host's application: it sets both SDKs going, as the host app does, with the settings of
 * res/values/settings.xml.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static Context appContext;
    /** What the scanner SDK's init reported: "ok", or its error code and message. */
    public static String scannerInitResult;
    /** The signed-in user's token that the host's uploads send. */
    public static String userToken;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityCollector());
        userToken = getString(R.string.setting_host_user_token);
        // speech SDK: the signed-in user's token, where recordings go, the production environment
        AsrUtils.setUserToken(getString(R.string.setting_speech_user_token));
        AsrUtils.setAudioPath(new File(getFilesDir(), "asr").getAbsolutePath());
        AsrUtils.setEnvironment(true);
        // scanner SDK: sign in with the host's app id and key for the signed-in user
        scannerInitResult = null;
        CloudScannerInit.init(this, getString(R.string.setting_scanner_app_id), getString(R.string.setting_scanner_app_key),
                getResources().getInteger(R.integer.setting_scanner_user_type), getString(R.string.setting_scanner_smap_uid),
                getString(R.string.setting_scanner_tenant_code), new CloudScannerInit.AuthenticationListener() {
                    @Override
                    public void onSuccess() {
                        scannerInitResult = "ok";
                    }

                    @Override
                    public void onError(String errId, String errMsg) {
                        scannerInitResult = errId + " " + errMsg;
                    }
                });
    }
}
