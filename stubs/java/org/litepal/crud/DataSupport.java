// Stand-in for LitePal's DataSupport: each subclass is one table (named after the class) in the
// app's SQLite database, with an "id" key and one column per non-static, non-transient field of a
// simple type. A field named id takes the row id. Conditions are ("col = ? and ...", args...).
// Like LitePal, update/updateAll write only the fields whose value differs from a new instance,
// and the fields named in setToDefault.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DataSupport {

    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, List<Field>> columns = new HashMap<>();
    private static final Set<Class<?>> tables = new HashSet<>();

    private long baseObjId;
    private transient Set<String> fieldsToSetToDefault;

    public synchronized boolean save() {
        try {
            saveThrows();
            return true;
        } catch (Exception e) {
            Log.e("DataSupport", "save failed", e);
            return false;
        }
    }

    /**
     * Failures come out as the SQLite layer's own exceptions, whereas LitePal's saveThrows wraps
     * them in its DataSupportException.
     */
    public synchronized void saveThrows() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = values(this, null);
        if (baseObjId > 0) {
            db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            setRowId(this, db.insertOrThrow(table(getClass()), null, values));
        }
    }

    public synchronized void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<>();
        }
        fieldsToSetToDefault.add(fieldName.toLowerCase());
    }

    public synchronized int update(long id) {
        ContentValues values = values(this, newInstance(getClass()));
        return values.size() == 0 ? 0 : database(getClass()).update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized int updateAll(String... conditions) {
        ContentValues values = values(this, newInstance(getClass()));
        return values.size() == 0 ? 0 : database(getClass()).update(table(getClass()), values, clause(conditions), args(conditions));
    }

    /**
     * Only this model's own row is removed; LitePal's delete also removes the associated rows that
     * reference it through foreign keys.
     */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int count = database(getClass()).delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = database(modelClass).query(table(modelClass), null, clause(conditions), args(conditions), null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !isId(field)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                setRowId((DataSupport) model, cursor.getLong(cursor.getColumnIndex("id")));
                list.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName() + "\"";
    }

    private static boolean isId(Field field) {
        return field.getName().equalsIgnoreCase("id") || field.getName().equalsIgnoreCase("_id");
    }

    private static void setRowId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field field : fields(model.getClass())) {
                if (isId(field)) {
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(model, (int) id);
                    } else {
                        field.set(model, id);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Column values of model; with a reference instance, only those that differ from it. */
    private static ContentValues values(Object model, Object reference) {
        ContentValues values = new ContentValues();
        Set<String> toDefault = ((DataSupport) model).fieldsToSetToDefault;
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (isId(field) || (reference != null && Objects.equals(value, field.get(reference))
                        && (toDefault == null || !toDefault.contains(field.getName().toLowerCase())))) {
                    continue;
                }
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return type.isPrimitive() ? (type == boolean.class ? (Object) false : type == char.class ? (Object) '\0' : (Object) (byte) 0) : null;
        }
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == Date.class) return new Date(cursor.getLong(index));
        String text = cursor.getString(index);
        return type == String.class ? text : (Object) (text.isEmpty() ? '\0' : text.charAt(0));
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) return "text";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "real";
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Date.class) return "integer";
        return null;
    }

    /** The stored fields of a model class, from the class up to DataSupport. */
    private static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = columns.get(modelClass);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only fields of simple types become columns; any other field, such as an
                    // association to another model, is neither stored nor read back, whereas
                    // LitePal maps associations to foreign key columns or join tables.
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic() && sqlType(field.getType()) != null) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            columns.put(modelClass, list);
        }
        return list;
    }

    /** Opens the database and makes sure the model's table has every column. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        // The database name and version are fixed here and litepal.xml is never read, unlike
        // LitePal, which takes both from that file and creates its tables from the mapping list
        // there.
        if (helper == null) {
            helper = new SQLiteOpenHelper(LitePalApplication.getContext(), "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // A table is made on a model's first use and afterwards only gains columns, never losing
        // or retyping one, whereas LitePal also drops and changes columns when the configured
        // version goes up.
        if (!tables.contains(modelClass)) {
            String table = table(modelClass);
            db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
                }
            }
            for (Field field : fields(modelClass)) {
                if (!isId(field) && existing.add(field.getName().toLowerCase())) {
                    db.execSQL("alter table " + table + " add column \"" + field.getName() + "\" " + sqlType(field.getType()));
                }
            }
            tables.add(modelClass);
        }
        return db;
    }

    /** A model made through its no-argument constructor, or else the shortest one with default arguments. */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<?> shortest = null;
            for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
                if (shortest == null || constructor.getParameterCount() < shortest.getParameterCount()) {
                    shortest = constructor;
                }
            }
            Class<?>[] types = shortest.getParameterTypes();
            Object[] arguments = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                arguments[i] = types[i] == boolean.class ? false : types[i] == char.class ? '\0' : types[i].isPrimitive() ? (Object) (byte) 0 : null;
            }
            shortest.setAccessible(true);
            return (T) shortest.newInstance(arguments);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + modelClass.getName(), e);
        }
    }
}
