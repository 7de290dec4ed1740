package com.chinamobile.qt.partybuidmeeting.myapplication;

import android.app.Application;
import android.content.Context;

import com.chinamobile.qt.partybuidmeeting.utils.ActivityCollector;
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

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityCollector());
        // speech SDK: the signed-in user's token, where recordings go, the production environment
        AsrUtils.setUserToken(getString(R.string.setting_speech_user_token));
        AsrUtils.setAudioPath(new File(getFilesDir(), "asr").getAbsolutePath());
        AsrUtils.setEnvironment(true);
    }
}
