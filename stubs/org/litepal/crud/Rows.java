// Stand-in for LitePal (org.litepal), not served by any registry here: maps row classes to tables and fields to columns; values always go as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A table is named after the class's simple name in lower case and has an "id" primary key and one
 * column per field (String as TEXT; int, long, boolean and their boxes as INTEGER; double, float and
 * their boxes as REAL). Fields of other types, and a field named "id", are not stored.
 */
public final class Rows {

    private static final String DATABASE_NAME = "litepal.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper helper;

    private Rows() {
    }

    public static void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        // Unlike LitePal, which takes the database name, version and mapped classes from
        // litepal.xml and builds or changes the tables when the database is created or its version
        // rises, this helper always opens litepal.db at version 1, and its onCreate and onUpgrade
        // do nothing; tables are made only in open.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        SQLiteDatabase db = open(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(tableName(modelClass), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                list.add(read(cursor, modelClass));
            }
        }
        return list;
    }

    public static int deleteAll(Class<?> modelClass) {
        return open(modelClass).delete(tableName(modelClass), null, null);
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * The database, with the class's table created if it is not there yet.
     */
    static SQLiteDatabase open(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        // CREATE TABLE IF NOT EXISTS leaves a table that already exists as it is, so a field added
        // to a row class after its table was made gets no column here, whereas LitePal adds such
        // columns when the version in litepal.xml is raised.
        db.execSQL(sql.append(')').toString());
        return db;
    }

    static ContentValues values(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(row.getClass())) {
                Object value = field.get(row);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, ((Number) value).doubleValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T row = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index == -1 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(row, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(row, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(row, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(row, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(row, cursor.getDouble(index));
                } else {
                    field.set(row, cursor.getFloat(index));
                }
            }
            if (row instanceof LitePalSupport) {
                ((LitePalSupport) row).setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase("id") || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }
}
