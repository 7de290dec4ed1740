// Stand-in for ZlwAudioRecorder's com.zlw.main.recorderlib.RecordManager (JitPack only), with the
// members this app's modified copy had: start/restore into a given path, setState, and the bytes
// of PCM per second of the current configuration. The work is done by RecordHelper.
package com.zlw.main.recorderlib;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;

public class RecordManager {
    private static volatile RecordManager instance;
    private RecordConfig currentConfig = new RecordConfig();
    private String recordDir = "";

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) instance = new RecordManager();
            }
        }
        return instance;
    }

    /** Starts recording into path. */
    public void start(String path) {
        RecordHelper.getInstance().start(path, currentConfig);
    }

    /** Takes up the existing recording at path, to be continued with resume(). */
    public void restore(String path) {
        RecordHelper.getInstance().restore(path, currentConfig);
    }

    public void pause() {
        RecordHelper.getInstance().pause();
    }

    public void resume() {
        RecordHelper.getInstance().resume();
    }

    public void stop() {
        RecordHelper.getInstance().stop();
    }

    public RecordHelper.RecordState getState() {
        return RecordHelper.getInstance().getState();
    }

    public void setState(RecordHelper.RecordState state) {
        RecordHelper.getInstance().setState(state);
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        currentConfig.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return currentConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        currentConfig = config;
    }

    public void changeRecordDir(String dir) {
        recordDir = dir;
        new File(dir).mkdirs();
    }

    public String getRecordDir() {
        return recordDir;
    }

    /** Longest recording; this app passes only 0, no limit, which is how every recording runs here. */
    public void setMaxLength(long maxLength) {
    }

    /** Bytes of PCM per second: sample rate x channels x bytes per sample. */
    public int getBytesPerSecond() {
        return currentConfig.getSampleRate() * currentConfig.getChannelCount() * currentConfig.getRealEncoding();
    }

    public void setRecordStateListener(RecordStateListener listener) {
        RecordHelper.getInstance().setRecordStateListener(listener);
    }

    public void setRecordDataListener(RecordDataListener listener) {
        RecordHelper.getInstance().setRecordDataListener(listener);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        RecordHelper.getInstance().setRecordSoundSizeListener(listener);
    }
}
