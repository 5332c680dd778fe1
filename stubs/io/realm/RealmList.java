// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

import java.util.ArrayList;

/** A list field of a model. In memory it is a plain list, always loaded. */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    public boolean isLoaded() {
        return true;
    }
}
