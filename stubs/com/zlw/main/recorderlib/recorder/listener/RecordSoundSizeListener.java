// Stand-in for ZlwAudioRecorder's com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener
// (JitPack only): the loudness of each block, in dB.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
