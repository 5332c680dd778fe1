// Stand-in for the Instabug SDK, which the package registries here do not serve; it is a plain stand-in.
package com.instabug.library.internal.storage.cache.db.migration;

import android.database.sqlite.SQLiteDatabase;

/** One step of the SDK's database schema upgrade: runs the SQL statements it is given, in order. */
public abstract class Migration {
    private final String[] statements;

    protected Migration(String... statements) {
        this.statements = statements;
    }

    /** Runs every statement on db. */
    public void migrate(SQLiteDatabase db) {
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }
}
