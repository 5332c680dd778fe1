// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

import android.content.Context;
import java.io.FileNotFoundException;
import java.util.Collection;

/** A Realm instance on the in-memory store of its configuration. */
public class Realm extends BaseRealm {
    private static RealmConfiguration defaultConfiguration;
    /** Where Realm files are kept: the app's files directory, known from init. */
    static java.io.File directory;

    Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static synchronized void init(Context context) {
        init(context, "");
    }

    /** Like init(Context); the user agent is only sent to a sync server, so it is not kept. */
    public static synchronized void init(Context context, String userAgent) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        directory = context.getFilesDir();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(configuration);
    }

    /** Runs the migration if the stored version is below the configured one, then stores the new version. */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration)
            throws FileNotFoundException {
        InMemoryStore store = InMemoryStore.find(configuration);
        if (store == null) {
            throw new FileNotFoundException("Cannot migrate a Realm file which doesn't exist.");
        }
        DynamicRealm realm = new DynamicRealm(configuration);
        try {
            realm.beginTransaction();
            long oldVersion = realm.getVersion();
            long newVersion = configuration.getSchemaVersion();
            if (oldVersion < newVersion) {
                migration.migrate(realm, oldVersion, newVersion);
                synchronized (store) {
                    store.version = newVersion;
                }
            }
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) realm.cancelTransaction();
            realm.close();
        }
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        InMemoryStore.delete(configuration);
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        store.put(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkIfValid();
        for (RealmModel object : objects) {
            store.put(object);
        }
    }

    /** Deletes every stored object; the schema stays. */
    public void deleteAll() {
        checkIfValid();
        store.removeAll();
    }
}
