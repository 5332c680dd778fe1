// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

/**
 * Base class of the stored models. An object becomes managed once stored; it stays valid until it is
 * deleted (unmanaged objects count as valid, as in Realm).
 */
public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        InMemoryStore store = InMemoryStore.owner(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.remove(object);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        InMemoryStore store = InMemoryStore.owner(object);
        return store == null || store.contains(object);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return InMemoryStore.owner(object) != null;
    }
}
