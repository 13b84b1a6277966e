// Stand-in for com.reactiveandroid.annotation.ForeignKeyAction (ReActiveAndroid ORM, not served):
// what SQLite does with a row when the row its foreign key points to is deleted.
package com.reactiveandroid.annotation;

public enum ForeignKeyAction {
    NO_ACTION("NO ACTION"),
    CASCADE("CASCADE");

    private final String sql;

    ForeignKeyAction(String sql) {
        this.sql = sql;
    }

    public String toSql() {
        return sql;
    }
}
