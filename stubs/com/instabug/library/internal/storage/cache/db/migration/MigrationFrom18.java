// Stand-in for the Instabug SDK, which the package registries here do not serve; it is a plain stand-in.
package com.instabug.library.internal.storage.cache.db.migration;

/** The SDK's upgrade step from schema version 18; the stand-in is given no SQL of its own. */
public class MigrationFrom18 extends Migration {
    public MigrationFrom18() {
        super();
    }
}
