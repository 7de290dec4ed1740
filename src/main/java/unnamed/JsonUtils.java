/*
 * Serializes objects to JSON with Gson, returning an empty string for null, and parses a JSON
 * array into a typed list.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class JsonUtils {
    /**
     * 将对象转换为json格式（不格式化）
     */
    public static String toJson(Object obj) {
        if (null == obj) {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(obj);
    }


    /**
     * 将json字符串解析为列表
     */
    public static <T> List<T> fromJson(String json, Class<T> clazz) {
        Gson gson = new Gson();
        // The parameterized type List<clazz> makes Gson build elements of clazz rather than
        // generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
