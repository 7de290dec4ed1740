/*
 * Part of the speech stand-ins: no served package recognises speech here, so the "recognised"
 * text is a plain description computed from the 16 kHz mono 16-bit audio received: its length
 * and its mean loudness.
 */
package com.evledex.asrsdk.standin;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class SpeechText {
    static final int BYTES_PER_SECOND = 32000;

    /** Length of the audio in seconds, one decimal. */
    static String seconds(int byteCount) {
        return String.format(Locale.US, "%.1f", byteCount / (double) BYTES_PER_SECOND);
    }

    /** Mean absolute sample value of little-endian 16-bit audio. */
    static int level(byte[] pcm, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8)));
        }
        return samples == 0 ? 0 : (int) (sum / samples);
    }

    /** The words of the answer, e.g. 收到 / 3.0秒 / 音频 / ， / 平均音量 / 1234 / 。 */
    static List<String> words(byte[] pcm, int length, boolean finalAnswer) {
        if (!finalAnswer) {
            return Arrays.asList("收到", seconds(length) + "秒", "音频");
        }
        return Arrays.asList("收到", seconds(length) + "秒", "音频", "，", "平均音量", String.valueOf(level(pcm, length)), "。");
    }

    /** Strips a WAV header when there is one, so the samples remain. */
    static byte[] samples(byte[] audio) {
        if (audio.length > 44 && audio[0] == 'R' && audio[1] == 'I' && audio[2] == 'F' && audio[3] == 'F') {
            return Arrays.copyOfRange(audio, 44, audio.length);
        }
        return audio;
    }
}
