/*
 * Runs a block against Realm inside a transaction, either joining one the caller already has open
 * or opening, committing and, on error, cancelling its own, then calls onTransactionEnd.
 */
package app.download

import realmutil.onTransactionEnd
import io.realm.Realm

class TransactionRunner(private val block: (Realm) -> Unit) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) {
        // Inside the caller's transaction the block neither commits nor cancels, since the caller
        // owns it.
        if (realm.isInTransaction) {
            try {
                block(realm)
            } catch (e: Throwable) {
                onTransactionEnd(realm)
                throw e
            }
            onTransactionEnd(realm)
        } else {
            realm.beginTransaction()
            try {
                block(realm)
                realm.commitTransaction()
                onTransactionEnd(realm)
            } catch (e: Throwable) {
                // Cancelling is tried only while a transaction is still open, and a failure there
                // is swallowed so the block's own error is rethrown.
                if (realm.isInTransaction) {
                    try {
                        realm.cancelTransaction()
                    } catch (e1: Throwable) {
                    }
                    onTransactionEnd(realm)
                }
                throw e
            }
        }
    }
}
