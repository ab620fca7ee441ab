// Stand-in for LitePal's query builder (org.litepal.FluentQuery), which no registry serves:
// where(...).order(...).limit(...).find(Class) as a parameterised SELECT over LitePal's store.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    String[] conditions;
    private String orderBy;
    private String limit;

    FluentQuery() {
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> result = new ArrayList<T>();
        List<Field> fields = LitePal.columns(modelClass);
        Cursor cursor = LitePal.getDatabase().query(LitePal.tableName(modelClass), null,
                LitePal.whereClause(conditions), LitePal.whereArgs(conditions), null, null, orderBy, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        f.set(item, read(cursor, index, f.getType()));
                    }
                }
                if (item instanceof LitePalSupport) {
                    ((LitePalSupport) item).setBaseObjId(cursor.getLong(cursor.getColumnIndex("id")));
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Only text, integer, boolean and floating fields are mapped here; LitePal also stores fields
     * such as java.util.Date, char and byte[], which this stub leaves unset.
     */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        boolean isNull = cursor.isNull(index);
        if (type == String.class) return isNull ? null : cursor.getString(index);
        if (type == long.class) return cursor.getLong(index);
        if (type == Long.class) return isNull ? null : cursor.getLong(index);
        if (type == int.class) return cursor.getInt(index);
        if (type == Integer.class) return isNull ? null : cursor.getInt(index);
        if (type == short.class) return cursor.getShort(index);
        if (type == Short.class) return isNull ? null : cursor.getShort(index);
        if (type == boolean.class) return cursor.getInt(index) != 0;
        if (type == Boolean.class) return isNull ? null : cursor.getInt(index) != 0;
        if (type == float.class) return cursor.getFloat(index);
        if (type == Float.class) return isNull ? null : cursor.getFloat(index);
        if (type == double.class) return cursor.getDouble(index);
        return isNull ? null : cursor.getDouble(index);
    }
}
