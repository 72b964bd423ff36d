/*
 * Stand-in for LitePal, which is not served: a small working replacement over Android's SQLite with
 * the members the app calls. Tables come from the classes that assets/litepal.xml maps, named after
 * the class, with a column per field (text for strings, integers for numbers and for booleans as 0
 * and 1) and "id" as the key.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
        helper = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = openHelper();
        }
        return helper.getWritableDatabase();
    }

    /** The fields that are columns: all but static and transient ones, up to the entity base. */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static SQLiteOpenHelper openHelper() {
        String name = "litepal";
        int version = 1;
        final List<String> classes = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(context.getAssets().open("litepal.xml"), "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("dbname")) {
                    name = parser.getAttributeValue(null, "value");
                } else if (parser.getName().equals("version")) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if (parser.getName().equals("mapping")) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml cannot be read", e);
        }
        return new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String className : classes) {
                    try {
                        db.execSQL(createTable(Class.forName(className)));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On a version change this stub drops each mapped table and creates it again
                // empty, unlike LitePal, which upgrades the tables in place and keeps their rows.
                for (String className : classes) {
                    db.execSQL("DROP TABLE IF EXISTS " + className.substring(className.lastIndexOf('.') + 1));
                }
                onCreate(db);
            }
        };
    }

    private static String createTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(type.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            if (!field.getName().equals("id")) {
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        return sql.append(")").toString();
    }
}
