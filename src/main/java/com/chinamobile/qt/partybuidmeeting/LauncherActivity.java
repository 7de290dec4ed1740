/*
 * Shows a menu of buttons, each starting one feature: the scanner's main screen, the camera
 * scanner in smart-bill mode, the share screen, the speech screen, a version check, and a web page
 * at the host page address from resources.
 */
package com.chinamobile.qt.partybuidmeeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import app.scanner.EditParams;
import cn.evledex.cloudscanner.CloudScannerInit;

import com.chinamobile.qt.partybuidmeeting.activity.WebViewActivity;
import com.chinamobile.qt.partybuidmeeting.utils.CheckVersionManager;
import com.zhongyizhihui.dangjianyun.release.R;

/** The host's launcher: one entry for each thing that the SDKs offer. */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.launcher_scanner).setOnClickListener(v -> CloudScannerInit.gotoMainActivity(this));
        findViewById(R.id.launcher_camera).setOnClickListener(v -> CloudScannerInit.openScanner(this, EditParams.OpenSource.SMART_BILL,
                paths -> Toast.makeText(this, "拍照直出：" + paths.size() + " 张", Toast.LENGTH_LONG).show()));
        findViewById(R.id.launcher_share).setOnClickListener(v -> {
            // moaResultCallBack is a static field of CloudScannerInit, so it is set before the
            // share screen opens and replaced on every tap.
            CloudScannerInit.moaResultCallBack = paths -> Toast.makeText(this, "分享：" + paths.size() + " 个文件", Toast.LENGTH_LONG).show();
            CloudScannerInit.gotoShareMainActivity(this);
        });
        findViewById(R.id.launcher_speech).setOnClickListener(v -> unnamed.AstNavigation.openAstMain(this));
        findViewById(R.id.launcher_update).setOnClickListener(v -> new CheckVersionManager(this, true).checkServerVersion());
        findViewById(R.id.launcher_page).setOnClickListener(v -> startActivity(new Intent(this, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, getString(R.string.setting_host_page))));
    }
}
