package functions

import io.realm.BaseRealm

/** Work done with an open Realm; its result is handed back to the caller. */
fun interface RealmCallback {
    fun call(realm: BaseRealm): Any?
}
