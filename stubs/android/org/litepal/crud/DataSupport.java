/*
 * Stand-in for LitePal, which is not served: a small working replacement over Android's SQLite with
 * the members the app calls. Tables come from the classes that assets/litepal.xml maps, named after
 * the class, with a column per field (text for strings, integers for numbers and for booleans as 0
 * and 1) and "id" as the key.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The base of an entity; the entity's "id" field is its row. */
public class DataSupport {

    /** Inserts this, or updates its row when it was saved before. */
    public boolean save() {
        try {
            Field id = getClass().getDeclaredField("id");
            id.setAccessible(true);
            long rowId = id.getLong(this);
            if (rowId > 0 && update(rowId) > 0) {
                return true;
            }
            rowId = LitePal.getDatabase().insert(getClass().getSimpleName(), null, values());
            id.setLong(this, rowId);
            return rowId > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public UpdateOrDeleteExecutor updateAsync(final long id) {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return update(id);
            }
        });
    }

    private int update(long rowId) throws IllegalAccessException {
        return LitePal.getDatabase().update(getClass().getSimpleName(), values(), "id = ?", new String[] {String.valueOf(rowId)});
    }

    private ContentValues values() throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : LitePal.columns(getClass())) {
            Object value = field.get(this);
            if (field.getName().equals("id")) {
                continue;
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else {
                values.put(field.getName(), value == null ? null : value.toString());
            }
        }
        return values;
    }

    /** The first string is the SQL, the others its values. */
    public static Cursor findBySQL(String... sql) {
        return LitePal.getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    /** The first string is the where clause, the others its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }
}
