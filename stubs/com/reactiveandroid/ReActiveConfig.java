// Stand-in for com.reactiveandroid.ReActiveConfig (ReActiveAndroid ORM, not served): the context
// and the databases ReActiveAndroid.init opens.
package com.reactiveandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder prefers the application context; build() copies the list, so later additions leave built
 * configs unchanged.
 */
public class ReActiveConfig {

    final Context context;
    final List<DatabaseConfig> databaseConfigs;

    private ReActiveConfig(Context context, List<DatabaseConfig> databaseConfigs) {
        this.context = context;
        this.databaseConfigs = databaseConfigs;
    }

    public static class Builder {

        private final Context context;
        private final List<DatabaseConfig> databaseConfigs = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseConfigs(DatabaseConfig... configs) {
            databaseConfigs.addAll(Arrays.asList(configs));
            return this;
        }

        public ReActiveConfig build() {
            return new ReActiveConfig(context, new ArrayList<>(databaseConfigs));
        }
    }
}
