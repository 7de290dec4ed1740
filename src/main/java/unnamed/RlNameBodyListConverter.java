/*
 * Turns a list of speaker names into JSON and back with one shared Gson. The static methods write
 * and the instance methods read.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.asrsdk.bean.ast.RlNameBody;

import java.util.List;

/**
 * Stores a list of speaker names in a text column as JSON.
 */
public final class RlNameBodyListConverter {
    private static final Gson GSON = new Gson();

    public static String serialize(List<RlNameBody> value) {
        return GSON.toJson(value);
    }

    public static String convertToDatabaseValue(List<RlNameBody> value) {
        return serialize(value);
    }

    public List<RlNameBody> deserialize(String json) {
        // The anonymous TypeToken keeps RlNameBody as the element type; a null string yields null.
        return GSON.fromJson(json, new TypeToken<List<RlNameBody>>() {
        }.getType());
    }

    public List<RlNameBody> convertToEntityProperty(String json) {
        return deserialize(json);
    }
}
