// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

/** Sort order of a query. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
