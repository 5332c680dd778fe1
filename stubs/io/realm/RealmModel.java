// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

/** Marker for classes stored in a Realm. */
public interface RealmModel {
}
