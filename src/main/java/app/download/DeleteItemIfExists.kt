/*
 * Deletes the first folder item with the given id, searching every folder, and emits whether such
 * an item existed; it then completes the emitter.
 */
package app.download

import messages.MessageType as Folder
import io.reactivex.rxjava3.core.ObservableEmitter
import io.realm.Realm

class DeleteItemIfExists(
    val repository: RealmItemRepository,
    val itemId: Int,
    val emitter: ObservableEmitter<Boolean>
) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        val query = repository.folderQuery(realm, Folder.all)
        query.equalTo("id", itemId)
        val existing = query.findFirst()
        if (existing != null) {
            existing.deleteFromRealm()
            emitter.onNext(true)
        } else {
            emitter.onNext(false)
        }
        emitter.onComplete()
    }
}
