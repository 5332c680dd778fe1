package rxrealm

import app.download.TransactionRunner
import app.helpers.withRealm
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.realm.Realm

/**
 * An Observable source that runs [write] on the default Realm inside a transaction, then emits
 * Unit and completes; a failed write is emitted as the error.
 */
class RealmWriteSource(private val write: (Realm) -> Unit) : ObservableOnSubscribe<Unit> {
    override fun subscribe(emitter: ObservableEmitter<Unit>) {
        try {
            withRealm { realm ->
                if (realm.isInTransaction) {
                    write(realm)
                } else {
                    realm.beginTransaction()
                    try {
                        write(realm)
                        realm.commitTransaction()
                    } catch (e: Throwable) {
                        if (realm.isInTransaction) realm.cancelTransaction()
                        throw e
                    }
                }
            }
        } catch (e: Throwable) {
            emitter.tryOnError(e)
            return
        }
        emitter.onNext(Unit)
        emitter.onComplete()
    }
}
