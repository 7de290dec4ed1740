/*
 * Entry screen for importing audio, with two routes: the local file picker, or a guide for
 * importing from another app. The hint lines for maximum size and supported formats come from the
 * shared ScanConfig. Opening either route leaves this screen on the back stack. When an
 * ImportSuccessEvent is delivered, the screen finishes itself. When accessibility is enabled,
 * initData hides the local picker row.
 */
package com.evledex.asrsdk.ui.audiopicker.ui;

import kotlin.jvm.internal.Intrinsics;
import com.evledex.asrsdk.R;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixbevio.BaseActivity;

import com.evledex.asrsdk.ui.audiopicker.ui.picker.LocalAudioFilePickerActivity;
import com.evledex.asrsdk.widget.WidthWrapTextView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AsrUtils;
import unnamed.ImportSuccessEvent;
import unnamed.ScanConfig;
import org.greenrobot.eventbus.Subscribe;

public final class LocalAudioFilePickerImportGuideActivity extends BaseActivity {
    public static final Companion Companion = new Companion((byte) 0);

    public static final void onBackClicked(LocalAudioFilePickerImportGuideActivity localAudioFilePickerImportGuideActivity, View view) {
        localAudioFilePickerImportGuideActivity.finish();
    }

    /**
     * This activity is not finished here. It closes later through onLocalAudioImport once an
     * import succeeds.
     */
    public static final void onImportLocalAudioClicked(LocalAudioFilePickerImportGuideActivity localAudioFilePickerImportGuideActivity, View view) {
        localAudioFilePickerImportGuideActivity.startActivity(new Intent(localAudioFilePickerImportGuideActivity, LocalAudioFilePickerActivity.class));
    }

    public static final void onImportFromOtherAppClicked(LocalAudioFilePickerImportGuideActivity localAudioFilePickerImportGuideActivity, View view) {
        localAudioFilePickerImportGuideActivity.startActivity(new Intent(localAudioFilePickerImportGuideActivity, ImportAudioFormOtherAppGuideActivity.class));
    }

    @Override
    public final void initData() {
        // With accessibility enabled, the local import entry is hidden, leaving only
        // the other-app route.
        if (AsrUtils.isAccessibilityEnabled()) {
            ((LinearLayout) findViewById(R.id.llImportLocalAudio)).setVisibility(View.GONE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_activity_local_audio_file_picker_import_guide;
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLocalAudioImport(ImportSuccessEvent importSuccessEvent) {
        finish();
    }

    @Override
    public final void initPresenter() {
        super.initPresenter();
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(view -> onBackClicked(this, view));
        ((WidthWrapTextView) findViewById(R.id.tvTitle)).setText("音频导入");
        // A single config object feeds both hint lines below.
        ScanConfig config = ScanConfig.Companion.ensureInstance();
        ((TextView) findViewById(R.id.tvSupportSize)).setText(Intrinsics.stringPlus("   导入音频大小不能超过", config.supportFileSizeTip));
        TextView textView = (TextView) findViewById(R.id.tvSupportType);
        // Strip the surrounding brackets of the list's string form
        String typeList = config.supportFileTypes.toString();
        // For types [mp3, wav] the middle reads "mp3, wav". An empty list's "[]" yields an empty
        // middle instead of failing.
        textView.setText("   支持" + typeList.substring(1, typeList.length() - 1) + "格式的音频");
        ((LinearLayout) findViewById(R.id.llImportLocalAudio)).setOnClickListener(view -> onImportLocalAudioClicked(this, view));
        ((LinearLayout) findViewById(R.id.llImportAudioFormOtherApp)).setOnClickListener(view -> onImportFromOtherAppClicked(this, view));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
