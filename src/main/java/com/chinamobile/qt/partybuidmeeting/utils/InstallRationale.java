package com.chinamobile.qt.partybuidmeeting.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;

/**
 * 安装新版本前，说明需要“安装未知应用”权限
 */
public class InstallRationale implements Rationale<File> {

    @Override
    public void showRationale(Context context, File data, RequestExecutor executor) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("安装新版本需要允许安装未知应用，请在设置中开启")
                .setPositiveButton("去设置", (dialog, which) -> executor.execute())
                .setNegativeButton("取消", (dialog, which) -> executor.cancel())
                .show();
    }
}
