package realmutil

import io.realm.Realm

/**
 * Called after a write block: once no transaction is open any more, the Realm is refreshed so it
 * reads what was just committed. Inside a caller's open transaction nothing is done.
 */
fun onTransactionEnd(realm: Realm) {
    if (!realm.isInTransaction) realm.refresh()
}
