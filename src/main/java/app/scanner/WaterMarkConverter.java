/*
 * greenDAO converter that stores a WaterMark column as Gson JSON text and reads it back.
 */
package app.scanner;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a WaterMark as its JSON text.
 */
public class WaterMarkConverter implements PropertyConverter<WaterMark, String> {
    public final Gson gson = new Gson();

    @Override
    public WaterMark convertToEntityProperty(String databaseValue) {
        // A null column gives a null WaterMark, and a null WaterMark gives a null column.
        return databaseValue == null ? null : gson.fromJson(databaseValue, WaterMark.class);
    }

    @Override
    public String convertToDatabaseValue(WaterMark entityProperty) {
        return entityProperty == null ? null : gson.toJson(entityProperty);
    }
}
