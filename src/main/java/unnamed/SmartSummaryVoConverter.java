/*
 * Turns a SmartSummaryVo into JSON and back with one shared Gson instance. The database-named
 * methods only forward to serialize and deserialize. Writing is static, while reading needs a
 * converter instance.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.asrsdk.bean.ast.ResultVoice.SmartSummaryVo;

/**
 * Stores a smart summary in a text column as JSON.
 */
public final class SmartSummaryVoConverter {
    private static final Gson GSON = new Gson();

    public static String serialize(SmartSummaryVo value) {
        return GSON.toJson(value);
    }

    public static String convertToDatabaseValue(SmartSummaryVo value) {
        return serialize(value);
    }

    public SmartSummaryVo deserialize(String json) {
        // The TypeToken gives Gson the target type; a null json string yields null.
        return GSON.fromJson(json, new TypeToken<SmartSummaryVo>() {
        }.getType());
    }

    public SmartSummaryVo convertToEntityProperty(String json) {
        return deserialize(json);
    }
}
