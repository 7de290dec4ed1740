/*
 * Converts lists of person names to JSON text and back with one shared Gson instance; the convert*
 * methods only delegate. Serializing is static, while reading back needs an instance. The
 * TypeToken carries the element type, so entries come back as PersonNameEntity.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.asrsdk.bean.PersonNameEntity;

import java.util.List;

/**
 * Stores a list of person names in a text column as JSON.
 */
public final class PersonNameListConverter {
    private static final Gson GSON = new Gson();

    public static String serialize(List<PersonNameEntity> value) {
        return GSON.toJson(value);
    }

    public static String convertToDatabaseValue(List<PersonNameEntity> value) {
        return serialize(value);
    }

    public List<PersonNameEntity> deserialize(String json) {
        return GSON.fromJson(json, new TypeToken<List<PersonNameEntity>>() {
        }.getType());
    }

    public List<PersonNameEntity> convertToEntityProperty(String json) {
        return deserialize(json);
    }
}
