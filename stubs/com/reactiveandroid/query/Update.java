// Stand-in for com.reactiveandroid.query.Update (ReActiveAndroid ORM, not served): the
// Update.table(Model.class).set(clause, args...).where(clause, args...).execute() chain as the app
// calls it. All values are bound as parameters.
package com.reactiveandroid.query;

import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Update {

    private Update() {
    }

    public static Table table(Class<?> modelClass) {
        return new Table(modelClass);
    }

    public static class Table {

        private final Class<?> modelClass;
        private String set;
        private Object[] setArgs;
        private String where;
        private Object[] whereArgs;

        Table(Class<?> modelClass) {
            this.modelClass = modelClass;
        }

        public Table set(String set, Object... args) {
            this.set = set;
            this.setArgs = args;
            return this;
        }

        public Table where(String where, Object... args) {
            this.where = where;
            this.whereArgs = args;
            return this;
        }

        public void execute() {
            TableInfo info = TableInfo.of(modelClass);
            SQLiteDatabase db = ReActiveAndroid.getWritableDatabase(modelClass);
            StringBuilder sql = new StringBuilder("UPDATE ").append(TableInfo.quote(info.tableName()))
                    .append(" SET ").append(set);
            List<String> args = new ArrayList<>(Arrays.asList(TableInfo.toArgs(setArgs)));
            if (where != null) {
                sql.append(" WHERE ").append(where);
                args.addAll(Arrays.asList(TableInfo.toArgs(whereArgs)));
            }
            db.execSQL(sql.toString(), args.toArray());
        }
    }
}
