/*
 * Lets greenDAO store a ResultVoice.AiTranslateResultEntity property as a JSON text column. One
 * Gson instance handles both directions: convertToDatabaseValue goes through serialize, and
 * convertToEntityProperty goes through deserialize.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import org.greenrobot.greendao.converter.PropertyConverter;

public final class AiTranslateResultConverter implements PropertyConverter<ResultVoice.AiTranslateResultEntity, String> {

    public final Gson gson = new Gson();

    public final ResultVoice.AiTranslateResultEntity deserialize(String json) {
        // The anonymous TypeToken subclass supplies the entity's runtime Type to Gson, and a null
        // column string comes back as null.
        return gson.fromJson(json, new TypeToken<ResultVoice.AiTranslateResultEntity>() {
        }.getType());
    }

    public final String serialize(ResultVoice.AiTranslateResultEntity entity) {
        return gson.toJson(entity);
    }

    @Override
    public final ResultVoice.AiTranslateResultEntity convertToEntityProperty(String s) {
        return deserialize(s);
    }

    @Override
    public final String convertToDatabaseValue(ResultVoice.AiTranslateResultEntity entity) {
        return serialize(entity);
    }
}
