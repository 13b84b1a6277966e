// Part of the ReActiveAndroid stand-in (ReActiveAndroid ORM, not served): what a Model class's
// annotations say about its table, read by reflection, and the conversion of field values to and
// from SQLite. Field types: String, numbers, boolean (0/1), byte[], a Model (foreign key: its id);
// any other type (a List of beans, ...) is stored as JSON text through Gson.
package com.reactiveandroid.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final Class<?> modelClass;
    private final String tableName;
    private final Field idField;
    private final String idColumn;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> modelClass) {
        this.modelClass = modelClass;
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @Table");
        }
        tableName = table.name().isEmpty() ? modelClass.getSimpleName() : table.name();
        Field id = null;
        for (Class<?> c = modelClass; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    id = field;
                } else if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    String name = field.getAnnotation(Column.class).name();
                    columns.put(name.isEmpty() ? field.getName() : name, field);
                }
            }
        }
        if (id == null) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @PrimaryKey field");
        }
        idField = id;
        idColumn = id.getName();
    }

    public static synchronized TableInfo of(Class<?> modelClass) {
        TableInfo info = CACHE.get(modelClass);
        if (info == null) {
            info = new TableInfo(modelClass);
            CACHE.put(modelClass, info);
        }
        return info;
    }

    public String tableName() {
        return tableName;
    }

    public String idColumn() {
        return idColumn;
    }

    public List<Class<?>> referencedModels() {
        List<Class<?>> result = new ArrayList<>();
        for (Field field : columns.values()) {
            if (Model.class.isAssignableFrom(field.getType())) {
                result.add(field.getType());
            }
        }
        return result;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                .append(" (").append(quote(idColumn)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        StringBuilder keys = new StringBuilder();
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            Class<?> type = column.getValue().getType();
            sql.append(", ").append(quote(column.getKey())).append(' ').append(sqlType(type));
            if (Model.class.isAssignableFrom(type)) {
                TableInfo target = of(type);
                ForeignKeyAction onDelete = column.getValue().getAnnotation(Column.class).onDelete();
                keys.append(", FOREIGN KEY(").append(quote(column.getKey())).append(") REFERENCES ")
                        .append(quote(target.tableName)).append('(').append(quote(target.idColumn))
                        .append(") ON DELETE ").append(onDelete.toSql());
            }
        }
        return sql.append(keys).append(')').toString();
    }

    public Long getId(Object model) {
        try {
            Object value = idField.get(model);
            return value == null ? null : ((Number) value).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setId(Object model, long id) {
        try {
            Class<?> type = idField.getType();
            if (type == int.class || type == Integer.class) {
                idField.set(model, (int) id);
            } else {
                idField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The column values of a model; the models its foreign keys hold are saved first. */
    public ContentValues toContentValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            Long id = getId(model);
            if (id != null) {
                values.put(idColumn, id);
            }
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                put(values, column.getKey(), column.getValue().get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Model) {
            values.put(key, ((Model) value).save());
        } else {
            // Any field type not matched above is written as Gson JSON text in this stub, unlike
            // the library, which converts such types only through TypeSerializer classes
            // registered for them.
            values.put(key, GSON.toJson(value));
        }
    }

    /** A model built from the current row of a cursor over its table. */
    public Object fromCursor(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object model = constructor.newInstance();
            int idIndex = cursor.getColumnIndex(idColumn);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                setId(model, cursor.getLong(idIndex));
            }
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = column.getValue();
                field.set(model, read(cursor, index, field));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
    }

    private static Object read(Cursor cursor, int index, Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (Model.class.isAssignableFrom(type)) {
            return load(type, cursor.getLong(index));
        } else {
            return GSON.fromJson(cursor.getString(index), field.getGenericType());
        }
    }

    /** The stored row of a model class with this id, or null. */
    public static Object load(Class<?> modelClass, long id) {
        TableInfo info = of(modelClass);
        SQLiteDatabase db = ReActiveAndroid.getWritableDatabase(modelClass);
        Cursor cursor = db.query(quote(info.tableName), null, quote(info.idColumn) + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? info.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    /** Bind arguments as SQLite compares them: booleans as 1/0, the rest as text. */
    public static String[] toArgs(Object[] args) {
        String[] result = new String[args == null ? 0 : args.length];
        for (int i = 0; i < result.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                result[i] = (Boolean) arg ? "1" : "0";
            } else if (arg instanceof Model) {
                Long id = of(arg.getClass()).getId(arg);
                result[i] = id == null ? null : String.valueOf(id);
            } else {
                result[i] = arg == null ? null : String.valueOf(arg);
            }
        }
        return result;
    }

    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
