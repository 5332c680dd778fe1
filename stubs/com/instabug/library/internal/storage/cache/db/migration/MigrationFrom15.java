// Stand-in for the Instabug SDK, which the package registries here do not serve; it is a plain stand-in.
package com.instabug.library.internal.storage.cache.db.migration;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The SDK's upgrade step from schema version 15; it is built with a context (the callers pass
 * none). The stand-in is given no SQL of its own.
 */
public class MigrationFrom15 extends Migration {
    @Nullable
    private final Context context;

    public MigrationFrom15(@Nullable Context context) {
        super();
        this.context = context;
    }
}
