// Stand-in for the Instabug SDK, which the package registries here do not serve; it is a plain stand-in.
package com.instabug.library.internal.storage.cache.db.migration;

/** The SDK's upgrade step from schema version 14; the stand-in is given no SQL of its own. */
public class MigrationFrom14 extends Migration {
    public MigrationFrom14() {
        super();
    }
}
