// Stand-in for the Instabug SDK, which the package registries here do not serve; it is a plain stand-in.
package com.instabug.library.internal.storage.cache.db.migration;

/** The SDK's upgrade step from schema version 12; the stand-in is given no SQL of its own. */
public class MigrationFrom12 extends Migration {
    public MigrationFrom12() {
        super();
    }
}
