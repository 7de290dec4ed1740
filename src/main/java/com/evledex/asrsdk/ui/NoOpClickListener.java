/*
 * Click listener that ignores every click; the held activity is never read by onClick.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

/**
 * 空点击监听器
 */
public final class NoOpClickListener implements View.OnClickListener {
    public final ImportAudioDetailActivity activity;

    public NoOpClickListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 空实现
    }
}
