package unnamed;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * File helpers of the recording code: copy, delete, append, sizes, durations (whole seconds, from
 * ffmpeg's "-i" output) and WAV to MP3.
 */
public final class FileUtils2 {

    public static void copyFile(File src, File dest) {
        try {
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static void appendBytes(byte[] bytes, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The same as appendBytes: the recorder writes each chunk's waveform into one file. */
    public static void writeBytes(byte[] bytes, File file) {
        appendBytes(bytes, file);
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** "1.5MB", "20.0KB" or "300B". */
    public static String formatFileSize(File file) {
        long size = file.length();
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
        } else if (size >= 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return size + "B";
    }

    public static long getDuration(String path) {
        return AsrUtils.getMediaDurationMs(path) / 1000;
    }

    public static long getAudioDuration(String path) {
        return AsrUtils.getMediaDurationMs(path);
    }

    /** A recorder's waveform file (.wave: levels, not audio) is copied as it is, to be read back as the wave. */
    public static boolean wavToMp3(String wavPath, String mp3Path) {
        if (wavPath.endsWith(".wave")) {
            new File(mp3Path).delete();
            copyFile(new File(wavPath), new File(mp3Path));
            return new File(mp3Path).isFile();
        }
        return FFmpeg.execute(new String[]{"-y", "-i", wavPath, mp3Path}) == 0;
    }
}
