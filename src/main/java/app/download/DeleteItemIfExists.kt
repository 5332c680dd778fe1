package app.download

import folders.Folder
import io.realm.c0_2
import realmext.deleteFromRealm

class DeleteItemIfExists(
    val repository: RealmItemRepository,
    val itemId: Int,
    val emitter: rl.k_2<Boolean>
) : (c0_2) -> Unit {
    /**
     * Emits true after deleting a found item and false when none exists, then completes in both
     * cases. Folder.all makes the lookup span every folder.
     */
    override fun invoke(realm: c0_2) {
        val query = repository.folderQuery(realm, Folder.all)
        query.a.b()
        query.c("id", itemId)
        val existing = query.f()
        if (existing != null) {
            existing.deleteFromRealm()
            emitter.a(true)
        } else {
            emitter.a(false)
        }
        emitter.onComplete()
    }
}
