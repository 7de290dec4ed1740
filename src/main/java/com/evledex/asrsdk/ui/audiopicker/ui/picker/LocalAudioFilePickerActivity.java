/*
 * Builds a list of audio files by walking, under external storage, the directories named in
 * ScanConfig, keeping those whose extension is a supported type, and shows each with its source
 * title and size. initViews creates the adapter, and initData then fills it from audioFiles, so
 * adapter positions are indexes into that same list. Tapping a row asks for confirmation and
 * passes the file to ImportHelper with this activity as the callback. On success it shows a toast,
 * posts ImportSuccessEvent and closes; on failure it only shows a toast.
 */
package com.evledex.asrsdk.ui.audiopicker.ui.picker;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.ui.audiopicker.ui.browser.LocalAudioBrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ixbevio.BaseActivity;
import unnamed.AudioFile;
import unnamed.BaseAdapterItem;
import unnamed.EventBusUtils;
import unnamed.ImportCallback;
import unnamed.ImportHelper;
import unnamed.ImportSuccessEvent;
import unnamed.ScanConfig;
import unnamed.TextState;
import unnamed.TipDialog;
import unnamed.ToastUtil;
import unnamed.ViewHolder;

/**
 * 本地音频：列出导入规则里各来源目录（录音、微信、下载…）中受支持的音频，点选确认后导入；
 * 也可进入“我的文件”逐级浏览。
 */
public final class LocalAudioFilePickerActivity extends BaseActivity implements ImportCallback {
    public final List<AudioFile> audioFiles = new ArrayList<>();
    public BaseAdapterItem<AudioFile, ViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.asr_activity_local_audio_file_picker;
    }

    @Override
    public void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText("本地音频");
        findViewById(R.id.tvBrowse).setOnClickListener(v -> startActivity(new Intent(this, LocalAudioBrowserActivity.class)));
        RecyclerView list = findViewById(R.id.rvAudioList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseAdapterItem<AudioFile, ViewHolder>(R.layout.asr_item_local_audio_file) {
            @Override
            public void convert(ViewHolder helper, AudioFile item) {
                helper.setText(R.id.tvFileName, item.name);
                helper.setText(R.id.tvFileInfo, item.source + "  " + Formatter.formatFileSize(mContext, item.size));
            }
        };
        // position indexes audioFiles because initData hands that same list to the adapter.
        adapter.setOnItemClickListener((a, view, position) -> confirmImport(audioFiles.get(position)));
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        ScanConfig config = ScanConfig.Companion.ensureInstance();
        File root = Environment.getExternalStorageDirectory();
        // Each scan target's title becomes the source label of every file found under its
        // directories; the app directories below get an empty label.
        for (TextState source : config.scanTargetDirs) {
            for (String dir : source.items) {
                collect(new File(root, dir), source.title, config.supportFileTypes, 0);
            }
        }
        for (String dir : config.appDirs) {
            collect(new File(root, dir), "", config.supportFileTypes, 0);
        }
        // Relies on initViews having created the adapter; the list is complete before it is handed
        // over, and the empty hint shows only when no directory gave a match.
        adapter.setNewData(audioFiles);
        findViewById(R.id.tvEmpty).setVisibility(audioFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void collect(File dir, String source, List<String> types, int depth) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing, unreadable or non-directory path. The root is
        // depth 0, so files come from it and up to three levels of subfolders, and a fourth level
        // is cut off.
        if (files == null || depth > 3) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, source, types, depth + 1);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // dot > 0 skips names with no extension and names that start with a dot. The extension
            // is lowercased, so "Talk.MP3" matches an "mp3" entry.
            if (dot > 0 && types.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                AudioFile audioFile = AudioFile.Companion.fromPath(file.getAbsolutePath());
                audioFile.setSource(source);
                audioFiles.add(audioFile);
            }
        }
    }

    private void confirmImport(AudioFile audioFile) {
        TipDialog dialog = new TipDialog(this).setContent("提示", "您确定要导入“" + audioFile.name + "”这个音频吗？");
        dialog.listener = new TipDialog.ButtonListener() {
            @Override
            public boolean onConfirm() {
                ImportHelper.importAudio(LocalAudioFilePickerActivity.this, audioFile, LocalAudioFilePickerActivity.this);
                return true;
            }
        };
        dialog.show();
    }

    @Override
    public void onImportSuccess() {
        ToastUtil.show("导入成功,请查看最新记录", Gravity.CENTER);
        EventBusUtils.post(new ImportSuccessEvent());
        finish();
    }

    @Override
    public void showError(Throwable th) {
        ToastUtil.show("导入失败，请稍后再试", Gravity.CENTER);
    }
}
