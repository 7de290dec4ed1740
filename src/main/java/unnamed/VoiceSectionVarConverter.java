/*
 * Converts a list of VoiceSectionVar to JSON text and back with one shared Gson instance.
 * serialize is static, while deserialize needs an instance.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.asrsdk.bean.ast.VoiceSectionVar;

import java.util.List;

/**
 * Stores the sections' proofreading states in a text column as JSON.
 */
public final class VoiceSectionVarConverter {
    private static final Gson GSON = new Gson();

    public static String serialize(List<VoiceSectionVar> value) {
        return GSON.toJson(value);
    }

    public static String convertToDatabaseValue(List<VoiceSectionVar> value) {
        return serialize(value);
    }

    public List<VoiceSectionVar> deserialize(String json) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds VoiceSectionVar
        // objects instead of generic maps.
        return GSON.fromJson(json, new TypeToken<List<VoiceSectionVar>>() {
        }.getType());
    }

    public List<VoiceSectionVar> convertToEntityProperty(String json) {
        return deserialize(json);
    }
}
