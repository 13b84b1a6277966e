// Stand-in for com.reactiveandroid.Model (ReActiveAndroid ORM, not served): the base of stored
// classes. save() writes the row (an update when the model's id is already stored, else an
// insert), saving first the models its foreign-key fields hold, and returns the row id (-1 when
// the insert failed). The id lives in the subclass's @PrimaryKey field, so this class adds no
// fields to what Gson sees.
package com.reactiveandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.internal.TableInfo;

public abstract class Model {

    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ReActiveAndroid.getWritableDatabase(getClass());
        ContentValues values = info.toContentValues(this);
        String table = TableInfo.quote(info.tableName());
        Long id = info.getId(this);
        if (id != null && db.update(table, values, TableInfo.quote(info.idColumn()) + "=?",
                new String[]{String.valueOf(id)}) > 0) {
            return id;
        }
        long newId = db.insert(table, null, values);
        if (newId != -1) {
            info.setId(this, newId);
        }
        return newId;
    }
}
