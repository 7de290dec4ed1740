package com.chinamobile.qt.partybuidmeeting.myapplication;

import android.app.Application;
import android.content.Context;

import com.chinamobile.qt.partybuidmeeting.utils.ActivityCollector;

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
    }
}
