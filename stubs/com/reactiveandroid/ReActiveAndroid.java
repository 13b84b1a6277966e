// Stand-in for com.reactiveandroid.ReActiveAndroid (ReActiveAndroid ORM, not served by any Maven
// repository). Written from the app's callers: init opens each configured database (an
// SQLiteOpenHelper named by the class's @Database); tables are created from the models'
// annotated fields the first time a model class is used.
package com.reactiveandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.internal.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReActiveAndroid {

    private static Context context;
    private static final Map<Class<?>, Helper> helpers = new HashMap<>();

    private ReActiveAndroid() {
    }

    public static synchronized void init(ReActiveConfig config) {
        for (Helper helper : helpers.values()) {
            helper.close();
        }
        helpers.clear();
        context = config.context;
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            Database database = databaseConfig.databaseClass.getAnnotation(Database.class);
            if (database == null) {
                throw new IllegalArgumentException(databaseConfig.databaseClass.getName() + " has no @Database");
            }
            helpers.put(databaseConfig.databaseClass, new Helper(context, database.name(), database.version()));
        }
    }

    public static Context getContext() {
        return context;
    }

    /** The open database of a model class, with the model's table (and those it refers to) created. */
    public static synchronized SQLiteDatabase getWritableDatabase(Class<?> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @Table");
        }
        Helper helper = helpers.get(table.database());
        if (helper == null) {
            throw new IllegalStateException("ReActiveAndroid.init was not called for " + table.database().getName());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.ensureTable(db, modelClass);
        return db;
    }

    private static class Helper extends SQLiteOpenHelper {

        private final Set<Class<?>> created = new HashSet<>();

        Helper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // tables are created on first use of each model
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // tables missing from the file are created on first use; nothing to migrate
        }

        void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
            if (created.contains(modelClass)) {
                return;
            }
            created.add(modelClass);
            TableInfo info = TableInfo.of(modelClass);
            for (Class<?> referenced : info.referencedModels()) {
                ensureTable(db, referenced);
            }
            db.execSQL(info.createSql());
        }
    }
}
