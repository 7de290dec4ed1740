/*
 * Uses the provider's onCreate, which Android runs when the app process starts, as the SDK startup
 * hook. It registers lifecycle tracking on the application, sets up FileDownloader and installs a
 * process-wide RxJava error handler, then finishes the normal FileProvider setup.
 */
package com.evledex.asrsdk;

import io.reactivex.plugins.RxJavaPlugins;

import com.liulishuo.filedownloader.FileDownloader;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.FileProvider;

import java.util.Objects;

import unnamed.ActivityLifecycleRegistrar;

/**
 * <p>功能描述：app文件提供者 </p>
 */
public class AppFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        //sdk初始化

        ActivityLifecycleRegistrar.INSTANCE.register((Application) Objects.requireNonNull(getContext()));
        FileDownloader.setup(getContext());

        //初始化rxjava2全局异常处理
        RxJavaPlugins.setErrorHandler(throwable -> {
            throwable.printStackTrace();
        });
        return super.onCreate();
    }
}
