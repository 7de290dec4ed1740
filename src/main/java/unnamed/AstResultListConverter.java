/*
 * Turns a result list into one JSON string and back with a single shared Gson; the two converter
 * names only forward to serialize and deserialize, and deserialize needs an instance while
 * serialize does not.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.asrsdk.bean.ast.AstResult;

import java.util.List;

/**
 * Stores a list of realtime results in a text column as JSON.
 */
public final class AstResultListConverter {
    private static final Gson GSON = new Gson();

    public static String serialize(List<AstResult> value) {
        return GSON.toJson(value);
    }

    public static String convertToDatabaseValue(List<AstResult> value) {
        return serialize(value);
    }

    public List<AstResult> deserialize(String json) {
        // The anonymous TypeToken keeps the element type, so Gson builds AstResult objects rather
        // than generic maps.
        return GSON.fromJson(json, new TypeToken<List<AstResult>>() {
        }.getType());
    }

    public List<AstResult> convertToEntityProperty(String json) {
        return deserialize(json);
    }
}
