package unnamed;

import com.evledex.asrsdk.bean.ContactUserEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Character rules of transcript text, the energy of audio and wave bytes, and the matching of
 * typed names against contacts.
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

    /** The wave bytes (levels 0 to 100) as fractions from 0 to 1. */
    public static List<Float> calculate(byte[] wave) {
        List<Float> levels = new ArrayList<>(wave.length);
        for (byte level : wave) {
            levels.add(level / 100f);
        }
        return levels;
    }

    /** The contacts whose name or e-mail contains the text. */
    public static List<ContactUserEntity> matchAddedUsers(String text, List<ContactUserEntity> users) {
        List<ContactUserEntity> matched = new ArrayList<>();
        for (ContactUserEntity user : users) {
            if ((user.getUserName() != null && user.getUserName().contains(text))
                    || (user.getEmail() != null && user.getEmail().contains(text))) {
                matched.add(user);
            }
        }
        return matched;
    }

    public final List<ContactUserEntity> filterContacts(String text, List<ContactUserEntity> users) {
        return matchAddedUsers(text, users);
    }

    /** The contacts without repeats of one id, first one kept. */
    public final List<ContactUserEntity> removeDuplicates(List<ContactUserEntity> users) {
        Map<String, ContactUserEntity> byId = new LinkedHashMap<>();
        for (ContactUserEntity user : users) {
            byId.putIfAbsent(String.valueOf(user.getId()), user);
        }
        return new ArrayList<>(byId.values());
    }
}
