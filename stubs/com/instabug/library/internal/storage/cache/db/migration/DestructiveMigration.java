// Stand-in for the Instabug SDK, which the package registries here do not serve; it is a plain stand-in.
package com.instabug.library.internal.storage.cache.db.migration;

/** The SDK's fallback when no upgrade path exists; the stand-in is given no SQL of its own. */
public class DestructiveMigration extends Migration {
    public DestructiveMigration() {
        super();
    }
}
