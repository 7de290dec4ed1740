/*
 * Turns a list of transcript words into JSON text and back with one shared Gson. The static
 * methods write and the instance methods read.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.List;

/**
 * Stores a list of transcript words in a text column as JSON.
 */
public final class ResultDtoListConverter {
    private static final Gson GSON = new Gson();

    public static String serialize(List<ResultVoice.ResultDtoListBean> value) {
        return GSON.toJson(value);
    }

    public static String convertToDatabaseValue(List<ResultVoice.ResultDtoListBean> value) {
        return serialize(value);
    }

    public List<ResultVoice.ResultDtoListBean> deserialize(String json) {
        // The anonymous TypeToken keeps the element type, so Gson builds ResultDtoListBean
        // objects, not maps. A null string yields null.
        return GSON.fromJson(json, new TypeToken<List<ResultVoice.ResultDtoListBean>>() {
        }.getType());
    }

    public List<ResultVoice.ResultDtoListBean> convertToEntityProperty(String json) {
        return deserialize(json);
    }
}
