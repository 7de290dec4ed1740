package unnamed;

import java.util.List;

/**
 * Character rules of transcript text, and the energy of a stretch of audio bytes.
 */
public final class AudioEnergyCalculator {
    public static final AudioEnergyCalculator INSTANCE = new AudioEnergyCalculator();

    /** True when the text's first character is a CJK ideograph. */
    public final boolean isCjkChar(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(text.codePointAt(0));
        return script == Character.UnicodeScript.HAN;
    }

    /** The mean magnitude of the bytes, from 0 to 128. */
    public static float calculateEnergy(List<Byte> bytes) {
        if (bytes.isEmpty()) {
            return 0f;
        }
        float sum = 0f;
        for (Byte b : bytes) {
            sum += Math.abs((int) b);
        }
        return sum / bytes.size();
    }
}
