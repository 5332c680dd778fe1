// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

import java.io.Closeable;

/** What Realm and DynamicRealm share: the store, transactions, version and schema. */
public abstract class BaseRealm implements Closeable {
    final RealmConfiguration configuration;
    final InMemoryStore store;
    boolean closed;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = InMemoryStore.open(configuration);
    }

    /** Throws if this instance was closed. (Protected in Realm; public here for the app's callers.) */
    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public boolean isInTransaction() {
        checkIfValid();
        return store.inTransaction();
    }

    public void beginTransaction() {
        checkIfValid();
        store.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        store.commit();
    }

    public void cancelTransaction() {
        checkIfValid();
        store.cancel();
    }

    /** The in-memory store is always current, so there is nothing to reload. */
    public void refresh() {
        checkIfValid();
        if (store.inTransaction()) {
            throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
        }
    }

    public long getVersion() {
        checkIfValid();
        synchronized (store) {
            return store.version;
        }
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return new RealmSchema(store);
    }

    @Override
    public void close() {
        closed = true;
    }
}
