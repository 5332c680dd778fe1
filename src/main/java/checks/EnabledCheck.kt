/*
 * Runs its deletion when an observer subscribes, inside one Realm transaction that commits on
 * success.
 */
package checks

import app.download.DeleteItemIfExists
import app.download.RealmItemRepository
import app.helpers.withRealm
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Removes the stored message [id] (in a transaction) and answers whether it was stored.
 */
class EnabledCheck(
    private val repository: RealmItemRepository,
    private val id: Int,
    private val kind: Int
) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        withRealm { realm ->
            realm.beginTransaction()
            try {
                DeleteItemIfExists(repository, id, emitter)(realm)
                realm.commitTransaction()
            } catch (e: Throwable) {
                // On any failure, a transaction that is still open is rolled back and the error
                // goes to the observer; tryOnError does not throw if the observer has already
                // gone.
                if (realm.isInTransaction) realm.cancelTransaction()
                emitter.tryOnError(e)
            }
        }
    }
}
