// Stand-in for LiteOrm (not served by Maven Central): a small working ORM over android.database.sqlite.
// An entity's table is @Table's name (else the class's simple name), made when first used; its columns
// are the non-static, non-transient fields of simple types (numbers, boolean, String, byte[]) of the
// class and its superclasses, named by @Column (else the field name), with @PrimaryKey, @Unique and
// @NotNull as SQL constraints. Values go to SQLite as parameters (ContentValues).
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm implements DataBase {
    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private LiteOrm(SQLiteDatabase db) {
        this.db = db;
    }

    public static LiteOrm newInstance(Context context, String dbName) {
        return new LiteOrm(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    @Override
    public synchronized long insert(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public synchronized long save(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized <T> List<T> queryAll(Class<T> claxx) {
        TableInfo table = table(claxx);
        List<T> list = new ArrayList<>();
        Cursor c = db.query(table.name, null, null, null, null, null, null);
        try {
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = constructor.newInstance();
                for (Map.Entry<String, Field> col : table.columns.entrySet()) {
                    read(c, c.getColumnIndexOrThrow(col.getKey()), col.getValue(), entity);
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + claxx.getName(), e);
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public synchronized int deleteAll(Class<?> claxx) {
        return db.delete(table(claxx).name, null, null);
    }

    private long write(Object entity, int conflict) {
        TableInfo table = table(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> col : table.columns.entrySet()) {
                Field f = col.getValue();
                Object v = f.get(entity);
                if (f == table.autoKey && (v == null || ((Number) v).longValue() == 0)) {
                    continue;
                }
                put(values, col.getKey(), v);
            }
            long id = db.insertWithOnConflict(table.name, null, values, conflict);
            if (table.autoKey != null && id != -1) {
                setNumber(table.autoKey, entity, id);
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private TableInfo table(Class<?> claxx) {
        TableInfo table = tables.get(claxx);
        if (table == null) {
            table = new TableInfo(claxx);
            // The table is only made when missing, so a field added to an entity later gets no
            // column in a table that already exists; LiteOrm itself adds new columns to an
            // existing table on its own.
            db.execSQL(table.createSql());
            tables.put(claxx, table);
        }
        return table;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(entity, null);
        } else if (t == String.class) {
            f.set(entity, c.getString(i));
        } else if (t == byte[].class) {
            f.set(entity, c.getBlob(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, c.getLong(i) != 0);
        } else if (t == double.class || t == Double.class) {
            f.set(entity, c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(entity, c.getFloat(i));
        } else {
            setNumber(f, entity, c.getLong(i));
        }
    }

    private static void setNumber(Field f, Object entity, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(entity, (int) v);
        else if (t == short.class || t == Short.class) f.set(entity, (short) v);
        else if (t == byte.class || t == Byte.class) f.set(entity, (byte) v);
        else f.set(entity, v);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    /** An entity class's table name, its columns (name to field) and its auto-increment key. */
    private static final class TableInfo {
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<>();
        final StringBuilder defs = new StringBuilder();
        Field autoKey;

        TableInfo(Class<?> claxx) {
            Table t = claxx.getAnnotation(Table.class);
            name = t != null ? t.value() : claxx.getSimpleName();
            for (Class<?> k = claxx; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    String type = sqlType(f.getType());
                    int mod = f.getModifiers();
                    if (type == null || Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    Column c = f.getAnnotation(Column.class);
                    String col = c != null ? c.value() : f.getName();
                    if (columns.containsKey(col)) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.put(col, f);
                    defs.append(defs.length() == 0 ? "" : ", ").append('"').append(col).append("\" ").append(type);
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null) {
                        defs.append(" PRIMARY KEY");
                        if (pk.value() == PrimaryKey.AssignType.AUTO_INCREMENT) {
                            defs.append(" AUTOINCREMENT");
                            autoKey = f;
                        }
                    }
                    if (f.isAnnotationPresent(Unique.class)) defs.append(" UNIQUE");
                    if (f.isAnnotationPresent(NotNull.class)) defs.append(" NOT NULL");
                }
            }
        }

        String createSql() {
            return "CREATE TABLE IF NOT EXISTS \"" + name + "\" (" + defs + ")";
        }
    }
}
