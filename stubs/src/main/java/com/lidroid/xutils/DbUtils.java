// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small reflection ORM on
// SQLite. A table per entity class (@Table name, else the class name); a column per instance
// field of a storable type (@Column name, else the field name); the @Id field (or a field named
// id/_id) is the primary key, auto-incremented for int/long ids unless @NoAutoIncrement.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();
    private final Set<String> created = new HashSet<String>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        String path = context.getApplicationContext().getDatabasePath(DB_NAME).getPath();
        DbUtils utils = INSTANCES.get(path);
        if (utils == null) {
            context.getApplicationContext().getDatabasePath(DB_NAME).getParentFile().mkdirs();
            utils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null));
            INSTANCES.put(path, utils);
        }
        return utils;
    }

    /** Inserts the entity; an auto-increment id is written back into it. */
    public synchronized void save(Object entity) throws DbException {
        // Unlike xUtils 2, where plain save leaves the entity's id unset and only saveBindingId
        // writes the generated id back, this stub's save fills in the auto-increment id.
        try {
            TableInfo t = table(entity.getClass());
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> c : t.columns.entrySet()) {
                if (c.getValue() == t.id && t.autoIncrement) {
                    continue;
                }
                put(values, c.getKey(), c.getValue().get(entity));
            }
            long rowId = db.insertOrThrow(quote(t.name), null, values);
            if (t.id != null && t.autoIncrement) {
                if (t.id.getType() == int.class || t.id.getType() == Integer.class) {
                    t.id.set(entity, (int) rowId);
                } else {
                    t.id.set(entity, rowId);
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            db.delete(quote(table(entityType).name), null, null);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> rows = query(selector, "1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) (List<?>) query(selector, null);
    }

    private synchronized List<Object> query(Selector selector, String limit) throws DbException {
        List<Object> result = new ArrayList<Object>();
        Cursor cursor = null;
        try {
            // table() creates a missing table here, so a type that was never saved gives an empty
            // list from findAll and null from findFirst. xUtils 2 returns null from both while the
            // table does not exist yet.
            TableInfo t = table(selector.getEntityType());
            String order = t.id != null ? quote(t.idColumn) : "rowid";
            cursor = db.query(quote(t.name), null, selector.getWhereClause(), selector.getWhereArgs(),
                    null, null, order, limit);
            Constructor<?> ctor = selector.getEntityType().getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = ctor.newInstance();
                for (Map.Entry<String, Field> c : t.columns.entrySet()) {
                    int i = cursor.getColumnIndex(c.getKey());
                    if (i >= 0 && !cursor.isNull(i)) {
                        c.getValue().set(entity, read(cursor, i, c.getValue().getType()));
                    }
                }
                result.add(entity);
            }
            return result;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private TableInfo table(Class<?> type) throws DbException {
        TableInfo t = tables.get(type);
        if (t == null) {
            t = new TableInfo(type);
            tables.put(type, t);
        }
        if (created.add(t.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
            boolean first = true;
            for (Map.Entry<String, Field> c : t.columns.entrySet()) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(quote(c.getKey())).append(' ').append(sqlType(c.getValue().getType()));
                if (c.getValue() == t.id) {
                    sql.append(" PRIMARY KEY").append(t.autoIncrement ? " AUTOINCREMENT" : "");
                }
            }
            sql.append(')');
            try {
                db.execSQL(sql.toString());
            } catch (Exception e) {
                created.remove(t.name);
                throw new DbException(e.getMessage(), e);
            }
        }
        return t;
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "") + '"';
    }

    private static boolean storable(Class<?> c) {
        return c.isPrimitive() || c == String.class || c == Integer.class || c == Long.class
                || c == Short.class || c == Boolean.class || c == Double.class || c == Float.class
                || c == Date.class || c == byte[].class;
    }

    private static String sqlType(Class<?> c) {
        if (c == String.class || c == char.class) {
            return "TEXT";
        }
        if (c == double.class || c == Double.class || c == float.class || c == Float.class) {
            return "REAL";
        }
        if (c == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof String) {
            values.put(key, (String) v);
        } else if (v instanceof Boolean) {
            values.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else {
            values.put(key, String.valueOf(v));
        }
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == String.class) {
            return c.getString(i);
        }
        if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        }
        if (type == long.class || type == Long.class) {
            return c.getLong(i);
        }
        if (type == short.class || type == Short.class) {
            return c.getShort(i);
        }
        if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        }
        if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        }
        if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        }
        if (type == Date.class) {
            return new Date(c.getLong(i));
        }
        if (type == byte[].class) {
            return c.getBlob(i);
        }
        if (type == char.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        return c.getInt(i);
    }

    private static final class TableInfo {
        final String name;
        final Map<String, Field> columns = new java.util.LinkedHashMap<String, Field>();
        Field id;
        String idColumn;
        boolean autoIncrement;

        TableInfo(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
            Field byName = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !storable(f.getType())) {
                        continue;
                    }
                    Column column = f.getAnnotation(Column.class);
                    String col = column != null && column.column().length() > 0 ? column.column() : f.getName();
                    if (columns.containsKey(col)) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.put(col, f);
                    if (f.isAnnotationPresent(Id.class) && id == null) {
                        id = f;
                        idColumn = col;
                    } else if (byName == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        byName = f;
                    }
                }
            }
            if (id == null && byName != null) {
                id = byName;
                for (Map.Entry<String, Field> c : columns.entrySet()) {
                    if (c.getValue() == byName) {
                        idColumn = c.getKey();
                    }
                }
            }
            if (columns.isEmpty()) {
                throw new DbException("no storable field in " + type.getName(), null);
            }
            if (id != null) {
                Class<?> t = id.getType();
                boolean integral = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                autoIncrement = integral && !id.isAnnotationPresent(NoAutoIncrement.class);
            }
        }
    }
}
