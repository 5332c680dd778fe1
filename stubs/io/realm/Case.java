// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

/** Whether string comparisons in a query care about case. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
