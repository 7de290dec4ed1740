// Stand-in for ZlwAudioRecorder's com.zlw.main.recorderlib.recorder.RecordHelper (JitPack only):
// reads the microphone with android.media.AudioRecord on its own thread, hands each block to the
// data listener and writes it to the file as PCM, WAV or MP3 (encoded with the served jump3r).
// Pausing closes the file; resuming appends to it, so a recording can also be continued after a
// restart (restore).
package com.zlw.main.recorderlib.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class RecordHelper {
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private static final RecordHelper instance = new RecordHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private RecordConfig config;
    private File file;
    private Thread thread;
    private RecordStateListener stateListener;
    private RecordDataListener dataListener;
    private RecordSoundSizeListener soundSizeListener;

    public static RecordHelper getInstance() {
        return instance;
    }

    public RecordState getState() {
        return state;
    }

    public void setState(RecordState state) {
        this.state = state;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordDataListener(RecordDataListener listener) {
        dataListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    /** Starts a new recording into path, replacing the file. */
    public void start(String path, RecordConfig config) {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) return;
        this.config = config;
        file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        file.delete();
        if (config.getFormat() == RecordConfig.RecordFormat.WAV) writeWavHeader(file, config);
        record();
    }

    /** Takes up an existing recording at path; resume() appends to it. */
    public void restore(String path, RecordConfig config) {
        this.config = config;
        file = new File(path);
    }

    public void pause() {
        if (state == RecordState.RECORDING) {
            changeState(RecordState.PAUSE);
            join();
        }
    }

    public void resume() {
        if (state == RecordState.PAUSE && file != null) record();
    }

    public void stop() {
        if (state == RecordState.IDLE || state == RecordState.STOP || state == RecordState.FINISH) return;
        changeState(RecordState.STOP);
        join();
        if (config.getFormat() == RecordConfig.RecordFormat.WAV) {
            try {
                fixWavHeader(file);
            } catch (IOException e) {
                error("wav header: " + e.getMessage());
            }
        }
        changeState(RecordState.FINISH);
        changeState(RecordState.IDLE);
    }

    private void record() {
        changeState(RecordState.RECORDING);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordLoop();
            }
        }, "RecordHelper");
        thread.start();
    }

    private void join() {
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void recordLoop() {
        int channel = config.getChannelConfig();
        int encoding = config.getEncodingConfig();
        int minSize = AudioRecord.getMinBufferSize(config.getSampleRate(), channel, encoding);
        int bufferSize = Math.max(minSize, config.getSampleRate() * config.getChannelCount() * config.getRealEncoding() / 25);
        AudioRecord audioRecord = null;
        LameEncoder mp3 = null;
        try (OutputStream out = new FileOutputStream(file, true)) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(), channel, encoding, bufferSize);
            if (config.getFormat() == RecordConfig.RecordFormat.MP3) {
                mp3 = new LameEncoder(new javax.sound.sampled.AudioFormat(config.getSampleRate(), 16, config.getChannelCount(), true, false),
                        64, config.getChannelCount() == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                        LameEncoder.QUALITY_MIDDLE, false);
            }
            byte[] mp3Buffer = mp3 == null ? null : new byte[Math.max(mp3.getMP3BufferSize(), bufferSize * 2)];
            byte[] buffer = new byte[bufferSize];
            audioRecord.startRecording();
            int bytesPerSecond = config.getSampleRate() * config.getChannelCount() * config.getRealEncoding();
            long started = System.nanoTime();
            long total = 0;
            while (state == RecordState.RECORDING) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    if (read < 0) throw new IOException("AudioRecord.read returned " + read);
                    continue;
                }
                // Never ahead of real time, even where read() does not block for the audio.
                total += read;
                long ahead = total * 1000L / bytesPerSecond - (System.nanoTime() - started) / 1000000L;
                if (ahead > 0) Thread.sleep(ahead);
                byte[] data = new byte[read];
                System.arraycopy(buffer, 0, data, 0, read);
                if (dataListener != null) dataListener.onData(data);
                if (soundSizeListener != null) soundSizeListener.onSoundSize(soundSize(data));
                if (mp3 != null) {
                    out.write(mp3Buffer, 0, mp3.encodeBuffer(data, 0, read, mp3Buffer));
                } else {
                    out.write(data);
                }
            }
            if (mp3 != null) out.write(mp3Buffer, 0, mp3.encodeFinish(mp3Buffer));
        } catch (Exception e) {
            state = RecordState.IDLE;
            error("record: " + e);
        } finally {
            if (mp3 != null) mp3.close();
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
        }
    }

    /** Loudness of 16-bit samples: 20*log10 of the mean absolute amplitude. */
    private static int soundSize(byte[] data) {
        long sum = 0;
        int n = data.length / 2;
        for (int i = 0; i < n; i++) sum += Math.abs((short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8)));
        double mean = n == 0 ? 0 : (double) sum / n;
        return mean < 1 ? 0 : (int) (20 * Math.log10(mean));
    }

    private void changeState(final RecordState newState) {
        state = newState;
        if (stateListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) stateListener.onStateChange(newState);
                }
            });
        }
    }

    private void error(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onError(message);
            }
        });
    }

    static void writeWavHeader(File file, RecordConfig config) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(wavHeader(0, config.getSampleRate(), config.getChannelCount(), config.getRealEncoding() * 8));
        } catch (IOException ignored) {
        }
    }

    /** Sets the RIFF and data sizes of a 44-byte-header WAV file to its length. */
    static void fixWavHeader(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long dataLength = raf.length() - 44;
            raf.seek(4);
            raf.write(le((int) (dataLength + 36), 4));
            raf.seek(40);
            raf.write(le((int) dataLength, 4));
        }
    }

    public static byte[] wavHeader(int dataLength, int sampleRate, int channels, int bits) {
        byte[] h = new byte[44];
        int byteRate = sampleRate * channels * bits / 8;
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        System.arraycopy(le(dataLength + 36, 4), 0, h, 4, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        System.arraycopy(le(16, 4), 0, h, 16, 4);
        System.arraycopy(le(1, 2), 0, h, 20, 2);
        System.arraycopy(le(channels, 2), 0, h, 22, 2);
        System.arraycopy(le(sampleRate, 4), 0, h, 24, 4);
        System.arraycopy(le(byteRate, 4), 0, h, 28, 4);
        System.arraycopy(le(channels * bits / 8, 2), 0, h, 32, 2);
        System.arraycopy(le(bits, 2), 0, h, 34, 2);
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        System.arraycopy(le(dataLength, 4), 0, h, 40, 4);
        return h;
    }

    private static byte[] le(int value, int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (value >> (8 * i));
        return b;
    }
}
