// Stand-in for com.reactiveandroid.query.Select (ReActiveAndroid ORM, not served): the
// Select.from(Model.class).where(clause, args...).orderBy(..).limit(n).fetch() chain as the app
// calls it. The where values are always bound as parameters.
package com.reactiveandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class Select {

    private Select() {
    }

    public static <T> From<T> from(Class<T> modelClass) {
        return new From<>(modelClass);
    }

    public static class From<T> {

        private final Class<T> modelClass;
        private String where;
        private Object[] args;
        private String orderBy;
        private String limit;

        From(Class<T> modelClass) {
            this.modelClass = modelClass;
        }

        public From<T> where(String where, Object... args) {
            this.where = where;
            this.args = args;
            return this;
        }

        public From<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public From<T> limit(int limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        public List<T> fetch() {
            TableInfo info = TableInfo.of(modelClass);
            SQLiteDatabase db = ReActiveAndroid.getWritableDatabase(modelClass);
            List<T> result = new ArrayList<>();
            Cursor cursor = db.query(TableInfo.quote(info.tableName()), null, where, TableInfo.toArgs(args),
                    null, null, orderBy, limit);
            try {
                while (cursor.moveToNext()) {
                    result.add(modelClass.cast(info.fromCursor(cursor)));
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }
}
