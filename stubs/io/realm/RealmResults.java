// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** The objects a query found, as a read-only list taken when the query ran. */
public class RealmResults<E> extends AbstractList<E> {
    final BaseRealm realm;
    final Class<E> clazz;
    private final List<E> items;

    RealmResults(BaseRealm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** False once the Realm it came from is closed. */
    public boolean isValid() {
        return !realm.closed;
    }

    /** A query over these results, keeping their order. */
    public RealmQuery<E> where() {
        realm.checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** Deletes every object of these results from the Realm; returns false if there were none. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        if (items.isEmpty()) return false;
        for (E item : items) {
            if (realm.store.contains(item)) realm.store.remove(item);
        }
        items.clear();
        return true;
    }
}
