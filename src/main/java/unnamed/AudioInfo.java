/*
 * Reads a file's length in milliseconds and its sample rate. A file whose first 44 bytes read
 * fully and start with RIFF has both taken from that header; any other readable file gets its
 * length from AsrUtils and a fixed rate of 16000; a missing file or a read error gives null.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * An audio file's length and sample rate: from the header of a WAV file, else from ffmpeg.
 */
public final class AudioInfo {
    public static final Companion Companion = new Companion();

    public long durationMs;
    public int sampleRate;

    public static final class Companion {
        /** Null when the file cannot be read. */
        public AudioInfo parse(String path) {
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            AudioInfo info = new AudioInfo();
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] header = new byte[44];
                if (in.read(header) == 44 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F') {
                    info.sampleRate = littleEndian(header, 24);
                    int byteRate = littleEndian(header, 28);
                    // Counts every byte after the 44-byte header as audio: 320044 bytes at a byte
                    // rate of 32000 give 320000 * 1000 / 32000 = 10000 ms, and a zero byte rate
                    // yields 0 instead of dividing.
                    info.durationMs = byteRate == 0 ? 0 : (file.length() - 44) * 1000 / byteRate;
                    return info;
                }
            } catch (Exception e) {
                return null;
            }
            info.durationMs = AsrUtils.getMediaDurationMs(path);
            info.sampleRate = 16000;
            return info;
        }

        private static int littleEndian(byte[] data, int at) {
            // Joins four bytes lowest first; masking with 0xFF stops sign extension, so the bytes
            // 0x80 0x3E 0 0 give 16000.
            return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8 | (data[at + 2] & 0xFF) << 16 | (data[at + 3] & 0xFF) << 24;
        }
    }
}
