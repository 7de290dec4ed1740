// Stand-in for ZlwAudioRecorder's com.zlw.main.recorderlib.recorder.listener.RecordDataListener
// (JitPack only): each block of PCM read from the microphone.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordDataListener {
    void onData(byte[] data);
}
