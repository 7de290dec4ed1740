// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg (not served here; the native
// ffmpeg cannot be had). It runs, in plain Java, the conversions this app asks for: reading a WAV
// or raw s16le input (-f s16le -ar -ac before -i), cutting it (-ss, -t), resampling (-ar) and
// mixing (-ac), and writing raw s16le, WAV or MP3 (encoded with the served jump3r); "-i file"
// alone prints the input's duration as ffmpeg does. Other inputs are refused as invalid data.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class FFmpeg {
    private static long executionId;

    /** Returns 0 on success, 1 on an error (with the reason in the command output). */
    public static int execute(String[] arguments) {
        long id = ++executionId;
        Config.startCommand();
        try {
            return run(id, arguments);
        } catch (Exception e) {
            Config.log(id, e.getMessage() == null ? e.toString() : e.getMessage());
            return 1;
        }
    }

    private static int run(long id, String[] args) throws IOException {
        String input = null, output = null, inFormat = null, outFormat = null;
        int inRate = 44100, inChannels = 1, outRate = 0, outChannels = 0;
        double start = 0, duration = -1;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            boolean beforeInput = input == null;
            if (a.equals("-y") || a.equals("-hide_banner")) continue;
            if (i + 1 >= args.length) {
                output = a;
                break;
            }
            String v = args[++i];
            switch (a) {
                case "-i": input = v; break;
                case "-ss": start = Double.parseDouble(v); break;
                case "-t": duration = Double.parseDouble(v); break;
                case "-f": if (beforeInput) inFormat = v; else outFormat = v; break;
                case "-ar": if (beforeInput) inRate = Integer.parseInt(v); else outRate = Integer.parseInt(v); break;
                case "-ac": if (beforeInput) inChannels = Integer.parseInt(v); else outChannels = Integer.parseInt(v); break;
                // An unknown option and then its value are each taken as the output path in turn,
                // so only the last argument stays the output, and options not handled here, such
                // as codecs, bitrates or filters, have no effect, where ffmpeg would apply them.
                default: i--; output = a; break;
            }
        }
        if (input == null) throw new IOException("No input specified");
        Pcm pcm = "s16le".equals(inFormat) ? new Pcm(Files.readAllBytes(new File(input).toPath()), inRate, inChannels) : readWav(input);
        double seconds = pcm.frames() / (double) pcm.rate;
        Config.log(id, "Input #0, " + (inFormat == null ? "wav" : inFormat) + ", from '" + input + "':");
        Config.log(id, String.format(Locale.US, "  Duration: %s, start: 0.000000, bitrate: %d kb/s",
                time(seconds), pcm.rate * pcm.channels * 16 / 1000));
        if (output == null) {
            Config.log(id, "At least one output file must be specified");
            return 1;
        }
        pcm = pcm.cut(start, duration).mix(outChannels > 0 ? outChannels : pcm.channels).resample(outRate > 0 ? outRate : pcm.rate);
        String kind = outFormat != null ? outFormat : output.substring(output.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        try (OutputStream out = new FileOutputStream(output)) {
            if (kind.equals("s16le") || kind.equals("pcm")) {
                out.write(pcm.data);
            } else if (kind.equals("wav")) {
                out.write(wavHeader(pcm));
                out.write(pcm.data);
            } else if (kind.equals("mp3")) {
                out.write(mp3(pcm));
            } else {
                throw new IOException("Unable to find a suitable output format for '" + output + "'");
            }
        }
        return 0;
    }

    private static String time(double seconds) {
        int h = (int) (seconds / 3600), m = (int) (seconds % 3600 / 60);
        return String.format(Locale.US, "%02d:%02d:%05.2f", h, m, seconds % 60);
    }

    private static Pcm readWav(String path) throws IOException {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        if (b.length < 12 || !new String(b, 0, 4, "US-ASCII").equals("RIFF") || !new String(b, 8, 4, "US-ASCII").equals("WAVE")) {
            throw new IOException(path + ": Invalid data found when processing input");
        }
        int rate = 0, channels = 0, bits = 0;
        for (int p = 12; p + 8 <= b.length; ) {
            String chunk = new String(b, p, 4, "US-ASCII");
            int size = le(b, p + 4, 4);
            if (chunk.equals("fmt ")) {
                channels = le(b, p + 10, 2);
                rate = le(b, p + 12, 4);
                bits = le(b, p + 22, 2);
            } else if (chunk.equals("data")) {
                int len = Math.min(size < 0 ? b.length : size, b.length - p - 8);
                byte[] data = new byte[len];
                System.arraycopy(b, p + 8, data, 0, len);
                // Only 8- and 16-bit samples are read, and the fmt chunk's format code is never
                // checked; ffmpeg also decodes 24- and 32-bit and float WAV.
                if (bits == 8) {
                    byte[] wide = new byte[len * 2];
                    for (int i = 0; i < len; i++) wide[2 * i + 1] = (byte) ((data[i] & 0xff) - 128);
                    data = wide;
                } else if (bits != 16) {
                    throw new IOException(path + ": " + bits + "-bit samples are not supported");
                }
                return new Pcm(data, rate, channels);
            }
            p += 8 + size + (size & 1);
        }
        throw new IOException(path + ": Invalid data found when processing input");
    }

    private static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v |= (b[off + i] & 0xff) << (8 * i);
        return v;
    }

    private static byte[] wavHeader(Pcm pcm) {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        int len = pcm.data.length;
        writeAscii(h, "RIFF"); writeLe(h, len + 36, 4); writeAscii(h, "WAVEfmt "); writeLe(h, 16, 4);
        writeLe(h, 1, 2); writeLe(h, pcm.channels, 2); writeLe(h, pcm.rate, 4); writeLe(h, pcm.rate * pcm.channels * 2, 4);
        writeLe(h, pcm.channels * 2, 2); writeLe(h, 16, 2); writeAscii(h, "data"); writeLe(h, len, 4);
        return h.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) out.write(c);
    }

    private static void writeLe(ByteArrayOutputStream out, int v, int n) {
        for (int i = 0; i < n; i++) out.write(v >> (8 * i));
    }

    /**
     * Options such as -b:a or -q:a never reach the encoder here, which always picks its own
     * bitrate, whereas ffmpeg encodes MP3 at the bitrate or quality it is given.
     */
    private static byte[] mp3(Pcm pcm) {
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(pcm.rate, 16, pcm.channels, true, false),
                LameEncoder.BITRATE_AUTO, pcm.channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[encoder.getMP3BufferSize()];
        int chunk = encoder.getPCMBufferSize();
        for (int off = 0; off < pcm.data.length; off += chunk) {
            int n = encoder.encodeBuffer(pcm.data, off, Math.min(chunk, pcm.data.length - off), buffer);
            out.write(buffer, 0, n);
        }
        out.write(buffer, 0, encoder.encodeFinish(buffer));
        encoder.close();
        return out.toByteArray();
    }

    /** 16-bit little-endian interleaved samples. */
    private static final class Pcm {
        final byte[] data;
        final int rate;
        final int channels;

        Pcm(byte[] data, int rate, int channels) {
            this.data = data;
            this.rate = rate;
            this.channels = channels;
        }

        int frames() {
            return data.length / (2 * channels);
        }

        short sample(int frame, int channel) {
            int i = 2 * (frame * channels + channel);
            return (short) ((data[i] & 0xff) | (data[i + 1] << 8));
        }

        Pcm cut(double startSec, double durationSec) {
            int first = (int) Math.min(frames(), Math.max(0, Math.round(startSec * rate)));
            int last = durationSec < 0 ? frames() : (int) Math.min(frames(), first + Math.round(durationSec * rate));
            byte[] d = new byte[(last - first) * 2 * channels];
            System.arraycopy(data, first * 2 * channels, d, 0, d.length);
            return new Pcm(d, rate, channels);
        }

        Pcm mix(int outChannels) {
            if (outChannels == channels) return this;
            byte[] d = new byte[frames() * 2 * outChannels];
            for (int f = 0; f < frames(); f++) {
                int sum = 0;
                for (int c = 0; c < channels; c++) sum += sample(f, c);
                for (int c = 0; c < outChannels; c++) {
                    int v = outChannels == 1 ? sum / channels : sample(f, Math.min(c, channels - 1));
                    d[2 * (f * outChannels + c)] = (byte) v;
                    d[2 * (f * outChannels + c) + 1] = (byte) (v >> 8);
                }
            }
            return new Pcm(d, rate, outChannels);
        }

        /** Linear interpolation between neighbouring samples. */
        Pcm resample(int outRate) {
            if (outRate == rate || frames() == 0) return this;
            int outFrames = (int) ((long) frames() * outRate / rate);
            byte[] d = new byte[outFrames * 2 * channels];
            for (int f = 0; f < outFrames; f++) {
                double pos = (double) f * rate / outRate;
                int i = (int) pos;
                double t = pos - i;
                int j = Math.min(i + 1, frames() - 1);
                for (int c = 0; c < channels; c++) {
                    int v = (int) Math.round(sample(i, c) * (1 - t) + sample(j, c) * t);
                    d[2 * (f * channels + c)] = (byte) v;
                    d[2 * (f * channels + c) + 1] = (byte) (v >> 8);
                }
            }
            return new Pcm(d, outRate, channels);
        }
    }
}
