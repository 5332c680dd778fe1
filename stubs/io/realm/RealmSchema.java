// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

/** The classes stored in a Realm. */
public class RealmSchema {
    private final InMemoryStore store;

    RealmSchema(InMemoryStore store) {
        this.store = store;
    }

    /** The schema of the class with this name, or null if no such class was stored. */
    public RealmObjectSchema get(String className) {
        synchronized (store) {
            return store.schema.get(className);
        }
    }

    public Set<RealmObjectSchema> getAll() {
        synchronized (store) {
            return new LinkedHashSet<>(store.schema.values());
        }
    }
}
