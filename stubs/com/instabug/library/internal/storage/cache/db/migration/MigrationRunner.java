// Stand-in for the Instabug SDK, which the package registries here do not serve; it is a plain stand-in.
package com.instabug.library.internal.storage.cache.db.migration;

import android.database.sqlite.SQLiteDatabase;

/** Runs a chain of upgrade steps on the SDK's database, in the order given. */
public class MigrationRunner {
    private final Migration[] migrations;

    public MigrationRunner(Migration[] migrations) {
        this.migrations = migrations;
    }

    /** Runs each step's migrate on db, first to last. */
    public void migrate(SQLiteDatabase db) {
        for (Migration migration : migrations) {
            migration.migrate(db);
        }
    }
}
