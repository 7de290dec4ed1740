package com.chinamobile.qt.partybuidmeeting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.chinamobile.qt.partybuidmeeting.utils.CheckVersionManager;
import com.zhongyizhihui.dangjianyun.release.R;

/** The host's launcher: one entry for each thing that the SDKs offer. */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.launcher_update).setOnClickListener(v -> new CheckVersionManager(this, true).checkServerVersion());
    }
}
