/*
 * Shows a static help screen for importing audio from another app. It sets the title, makes the
 * back arrow finish the activity, and loads a tall guide image from the app's assets with Glide.
 */
package com.evledex.asrsdk.ui.audiopicker.ui;

import com.evledex.asrsdk.R;

import android.view.View;
import android.widget.ImageView;

import ixbevio.BaseActivity;

import com.evledex.asrsdk.widget.WidthWrapTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public final class ImportAudioFormOtherAppGuideActivity extends BaseActivity {
    public static final void onBackClicked(ImportAudioFormOtherAppGuideActivity importAudioFormOtherAppGuideActivity, View view) {
        importAudioFormOtherAppGuideActivity.finish();
    }

    @Override
    public final void initData() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_activity_import_audio_form_other_app_guide;
    }

    @Override
    public final void initPresenter() {
        super.initPresenter();
        ((WidthWrapTextView) findViewById(R.id.tvTitle)).setText("导入说明");
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(view -> onBackClicked(this, view));
        Glide.with(this).asBitmap().apply(new RequestOptions().override(1125, 4800)).load("file:///android_asset/guide/audio_import/image_import_audio_form_other_app_guide.png").into((ImageView) findViewById(R.id.iv));
    }
}
