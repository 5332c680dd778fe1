// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

/** Settings of a Realm. Configurations of one file (default.realm in the files directory) share its store. */
public class RealmConfiguration {
    private final long schemaVersion;
    private final RealmMigration migration;
    private final String path;

    private RealmConfiguration(long schemaVersion, RealmMigration migration, String path) {
        this.schemaVersion = schemaVersion;
        this.migration = migration;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(schemaVersion, migration, new java.io.File(Realm.directory, "default.realm").getPath());
        }
    }
}
