/*
 * Stores a list of TranslateResultEntity in a single database column as JSON text and reads it
 * back with Gson, using a TypeToken so the element type survives erasure.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.asrsdk.bean.ast.TranslateResultEntity;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * resultList对象转为字符串保存的数据库转换器
 */
public final class TranslateResultConverter implements PropertyConverter {

    public static String serialize(List<TranslateResultEntity> list) {
        return JsonUtils.toJson(list);
    }

    public final List<TranslateResultEntity> deserialize(String jsonStr) {
        return new Gson().fromJson(jsonStr, new TypeToken<List<TranslateResultEntity>>() {
        }.getType());
    }

    @Override
    public final Object convertToEntityProperty(Object databaseValue) {
        // Gson returns null for a null string, so a null column value yields a null list.
        return deserialize((String) databaseValue);
    }


    @Override
    public final Object convertToDatabaseValue(Object resultEntityList) {
        return JsonUtils.toJson((List) resultEntityList);

    }
}
