/*
 * Stand-in for LitePal, which is not served: a small working replacement over Android's SQLite with
 * the members the app calls. Tables come from the classes that assets/litepal.xml maps, named after
 * the class, with a column per field (text for strings, integers for numbers and for booleans as 0
 * and 1) and "id" as the key.
 */
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A query with a where clause and its values, an optional limit, and no order. */
public class ClusterQuery {

    private final String[] conditions;
    private String limit;

    ClusterQuery(String... conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> type) {
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> list = new ArrayList<>();
        List<Field> columns = LitePal.columns(type);
        try (Cursor cursor = LitePal.getDatabase().query(type.getSimpleName(), null, conditions[0], args, null, null, null, limit)) {
            while (cursor.moveToNext()) {
                T item = type.newInstance();
                for (Field field : columns) {
                    int column = cursor.getColumnIndex(field.getName());
                    Class<?> t = field.getType();
                    if (t == String.class) {
                        field.set(item, cursor.getString(column));
                    } else if (t == boolean.class) {
                        field.setBoolean(item, cursor.getInt(column) != 0);
                    } else if (t == int.class) {
                        field.setInt(item, cursor.getInt(column));
                    } else if (t == long.class) {
                        field.setLong(item, cursor.getLong(column));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
