package com.evledex.asrsdk.ui;

import com.evledex.asrsdk.widget.AudioProgressView;

public final class AstResultActivity2$AudioProgressListener implements AudioProgressView.ScrollProgressListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$AudioProgressListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrolled() {
        if (activity.mediaPlayer.isPlaying()) {
            return;
        }
        // Sync at most once every 100 ms while playback is paused
        if (System.currentTimeMillis() - activity.getLastScrollTime(activity) > (long) 100) {
            activity.syncPlaybackPosition(activity);
            activity.setLastScrollTime(activity, System.currentTimeMillis());
        }
    }

    @Override
    public final void onScrollStopped() {
        activity.syncPlaybackPosition(activity);
    }
}
