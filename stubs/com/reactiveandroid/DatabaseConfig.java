// Stand-in for com.reactiveandroid.DatabaseConfig (ReActiveAndroid ORM, not served): one database
// to open, given by its @Database-annotated class.
package com.reactiveandroid;

public class DatabaseConfig {

    final Class<?> databaseClass;

    private DatabaseConfig(Class<?> databaseClass) {
        this.databaseClass = databaseClass;
    }

    public static class Builder {

        private final Class<?> databaseClass;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(databaseClass);
        }
    }
}
