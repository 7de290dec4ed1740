/*
 * Builds waveform data for audio files on background threads, tracking one task per path and key.
 * processAudioFile notifies listeners at once if the final wave file exists, does nothing if an
 * equal task is already listed, and otherwise restores a saved offset from a meta file. splitAudio
 * then cuts the audio into 10-second PCM pieces with ffmpeg. Each piece becomes waveform bytes
 * that are sent to listeners and appended to a temp file, and progress is saved after each piece
 * so a later run can resume. At the end the temp file is renamed to the wave file, work files are
 * deleted and listeners receive the final path.
 */
package unnamed;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WaveFileManager {

    /**
     * Synchronized list of tasks in progress. Iterating it must hold its lock, as processAudioFile
     * does, and a task leaves it only at the end of splitAudio.
     */
    public static final List<WaveTask> tasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Copy-on-write, so the notify loops can run on worker threads while listeners are being added
     * or removed.
     */
    public static final List<WaveListener> listeners = new CopyOnWriteArrayList<>();

    public static final WaveFileManager INSTANCE = new WaveFileManager();

    /**
     * Builds a task only to read its wave file location; the task is not added to tasks.
     */
    public static File getWaveFile(String path, String key) {
        return WaveTask.Companion.create(AudioFile.Companion.fromPath(path), key).getWaveFile();

    }

    public static File getWaveTempFile(String path, String key) {
        return WaveTask.Companion.create(AudioFile.Companion.fromPath(path), key).getWaveTempFile();
    }

    /**
     * The estimate is 40 per whole second of duration, matching the 25 ms frames that splitAudio
     * produces. For example, 65,500 ms truncates to 65 s and gives 2600, and audio that cannot be
     * parsed gives 0.
     */
    public static long getEstimatedSize(String filePath) {
        AudioInfo info = AudioInfo.Companion.parse(filePath);
        long size = 0L;
        if (info != null) {
            size = info.durationMs;
        }
        return (size / 1000L) * 40L;
    }


    public static void removeListener(WaveListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    public static void convertAsync(String filePath, String key, WaveListener listener) {
        File file = new File(filePath);
        // For a missing file the method returns quietly and the listener is not registered.
        if (!file.exists()) return;
        AudioFile audioFile = AudioFile.Companion.fromPath(filePath);
        if (listener != null) {
            // The contains check keeps a single registration per listener, so it is not notified
            // twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // 在新线程中生成波形
        new Thread(() -> processAudioFile(audioFile, key)).start();
    }

    /**
     * 开始分割音频并生成波形
     *
     * @param audioFile 待处理音频
     * @param key       任务标识
     */
    public static final void processAudioFile(AudioFile audioFile, String key) {
        try {
            WaveTask waveTask = WaveTask.Companion.create(audioFile, key);
            // 波形文件已经存在 直接回调监听
            if (waveTask.getWaveFile().exists()) {
                notifyWaveReady(waveTask);
                return;
            }
            boolean flag = false;
            // The duplicate check and the add happen under one lock, so two threads with the same
            // path and key cannot both start converting.
            synchronized (tasks) {
                for (WaveTask task : tasks) {
                    if (Intrinsics.areEqual(task.audioFile.path, audioFile.path) && Intrinsics.areEqual(task.key, key)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    tasks.add(waveTask);
                }
            }
            // A duplicate request stops here; its listener, already registered, is still notified
            // when the running task finishes.
            if (!flag) {
                // 进入start分析处理
                waveTask.converter = new PcmWaveConverter();
                File waveTempDirectory = new File(waveTask.directory);
                waveTempDirectory.mkdirs();
                boolean waveFileExists = waveTask.getWaveFile().exists();
                boolean needRestore = true;
                if (waveFileExists && waveTask.getWaveFile().isFile()) {
                    needRestore = false;
                }
                if (needRestore) {
                    // An empty meta file is created on the first run so that reading it below has
                    // something to read.
                    if (!waveTask.getMetaFile().exists()) {
                        waveTask.getMetaFile().createNewFile();
                    }
                    File metaFile = waveTask.getMetaFile();
                    String meta = FilesKt.readText(metaFile, kotlin.text.Charsets.UTF_8);
                    // 当前保管的任务数据
                    List parts = StringsKt.split(meta, new String[]{","}, false, 0);
                    // Meta holds "max,offset"; for example, "125,40" resumes at second 40. An
                    // empty or single-field meta leaves the offset unchanged.
                    if (!parts.isEmpty() && parts.size() >= 2) {
                        waveTask.offset = Long.parseLong((String) parts.get(1));
                    }
                }
                notifyStart(waveTask);
                splitAudio(waveTask);
            }
        } catch (Throwable e) {
            // rethrow throws the original throwable unwrapped, whether it is checked or not.
            throw rethrow(e);
        }

    }

    public static void splitAudio(WaveTask waveTask) throws IOException {
        AudioFile audioFile = waveTask.audioFile;
        if (audioFile.info == null) {
            AudioInfo info = AudioInfo.Companion.parse(audioFile.path);
            waveTask.audioFile.info = info;
        }
        AudioInfo audioInfo = waveTask.audioFile.info;
        // Missing info gives a sample rate and duration of 0, so tasksCount is not positive and no
        // piece is cut.
        int sampleRate = audioInfo == null ? 0 : audioInfo.sampleRate;
        // 总时长秒
        long totalDurationSeconds = (audioInfo == null ? 0L : audioInfo.durationMs) / 1000L;
        // 分配需要跑的次数
        int tasksCount = (int) (float) Math.ceil((totalDurationSeconds - waveTask.offset) / 10.0F);
        File pcmFile = waveTask.getPcmFile();
        FfmpegExecutor.InstanceHolder.getInstance();
        // 本次剪切的时长, 可以是已经拆分好音频剩余的时长
        long segDuring = 10L;
        for (int i = 0; i < tasksCount; ++i) {
            long offset = waveTask.offset;
            // 总-已经=剩余 由于第1步分配了执行次数,所以如果剩余小于分片时长那么就是用原本剩余的
            if (segDuring + offset > totalDurationSeconds) {
                segDuring = totalDurationSeconds - offset;
            } else {
                segDuring = 10L;
            }
            String logMessage = "key:" + waveTask.key + ";总音频时长:" + totalDurationSeconds + "s;当前剪切到第" + waveTask.offset + "s;本次剪切" + segDuring + "s的音频";
            // The PCM file is recreated each round so that readBytes sees only this piece's
            // samples.
            if (waveTask.getPcmFile().exists()) {
                waveTask.getPcmFile().delete();
            }
            waveTask.getPcmFile().createNewFile();
            // ffmpeg指令
            String[] ffmpegCommand = new String[]{"-y", "-ss", String.valueOf(waveTask.offset), "-t", String.valueOf(segDuring), "-i", waveTask.audioFile.path, "-ar", "8000", "-f", "s16le", pcmFile.getAbsolutePath()};
            FfmpegExecutor.executeCommand(ffmpegCommand);
            byte[] pcmData = FilesKt.readBytes(pcmFile);

            // For a 10 s piece, frameCount is 400; mono output at 8000 Hz gives 80,000 samples, or
            // 200 samples per frame. Empty output leaves the offset and meta unchanged, so the
            // next iteration retries the same position.
            if (pcmData.length != 0) {
                // 当前剪切音频时长÷帧时间(25ms) -> 当前剪切音频被分为了多少块
                int frameCount = (int) (segDuring * 1000L / 25L);
                // 波形生成转码器
                PcmWaveConverter waveConverter = waveTask.converter;
                // 将原本 pcm的byte 的 -> short
                short[] samples = PcmConverter.toShortArray(pcmData);
                // 这里开始像压缩数据到帧数大小的范围
                int samplesPerFrame = samples.length / frameCount;
                // 这就是分析结果
                byte[] byteArray = waveConverter.readToWaveformData(samples, samplesPerFrame, sampleRate);
                // Listeners receive each piece's bytes before those bytes are appended, so the
                // temp file at this moment holds only earlier pieces.
                notifyTempData(waveTask.getWaveTempFile(), byteArray);

                String resultMessage = "key:" + waveTask.key + ";获取的音频分贝数据byte长度:" + byteArray.length;
                if (!waveTask.getWaveTempFile().exists()) {
                    waveTask.getWaveTempFile().createNewFile();
                }
                FilesKt.appendBytes(waveTask.getWaveTempFile(), byteArray);
                // The new offset is capped at the whole-second duration; for example, 125,500 ms
                // caps it at 125.
                long newOffset = waveTask.offset + segDuring;
                AudioInfo currentInfo = waveTask.audioFile.info;
                long max = (long) (float) Math.floor((currentInfo == null ? 0L : currentInfo.durationMs) / 1000.0F);
                waveTask.offset = newOffset > max ? max : newOffset;
                // Meta is rewritten after every piece, so an interrupted run resumes after the
                // last completed piece.
                String meta = max + "," + waveTask.offset;
                FilesKt.writeText(waveTask.getMetaFile(), meta, kotlin.text.Charsets.UTF_8);
            }
        }
        // Cleanup runs even when the loop did nothing. With no temp file no wave file is produced,
        // yet listeners are still notified.
        waveTask.getMetaFile().delete();
        waveTask.getPcmFile().delete();
        if (waveTask.getWaveTempFile().exists() && waveTask.getWaveTempFile().isFile()) {
            waveTask.getWaveTempFile().renameTo(waveTask.getWaveFile());
        }

        // 删除缓存目录
        new File(waveTask.directory).delete();
        // The task is removed only after the rename, so a new request for this key either finds
        // the finished wave file or finds the task still listed.
        tasks.remove(waveTask);
        notifyWaveReady(waveTask);
    }


    public static void notifyStart(WaveTask waveTask) {
        Iterator<WaveListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            WaveListener listener = iterator.next();
            String waveFilePath = waveTask.getWaveFile().getAbsolutePath();
            String waveTempFilePath = waveTask.getWaveTempFile().getAbsolutePath();
        }

    }

    /**
     * Every registered listener receives the path, including listeners registered for other files
     * or keys.
     */
    public static void notifyWaveReady(WaveTask waveTask) {
        Iterator<WaveListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            WaveListener listener = iterator.next();
            String waveFilePath = waveTask.getWaveFile().getAbsolutePath();
            listener.onFinished(waveFilePath);
        }

    }

    public static void notifyTempData(File waveTempFile, byte[] data) {
        for (WaveListener listener : listeners) {
            String absolutePath = waveTempFile.getAbsolutePath();
            listener.onData(data);
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable is thrown unchanged while the
        // compiler treats it as unchecked. The RuntimeException return type only lets callers
        // write throw rethrow(e).
        throw (T) thrown;
    }

}
