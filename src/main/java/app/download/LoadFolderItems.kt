package app.download

import folders.Folder
import folders.FolderItem
import io.realm.c0_2
import io.realm.r0_2
import mappers.KoinGetter

class LoadFolderItems(
    val repository: RealmItemRepository,
    val folderId: Int?,
    val folder: Folder,
    val emitter: rl.k_2<List<FolderItem>>
) : (c0_2) -> Unit {
    /**
     * A null folderId loads the whole folder. Exactly one list, possibly empty, is emitted before
     * completion.
     */
    override fun invoke(realm: c0_2) {
        val query = repository.folderQuery(realm, folder)
        if (folderId != null) {
            query.a.b()
            query.c("id", folderId)
        }
        val items = query
            .i("timestamp", r0_2.DESCENDING)
            .e().map { KoinGetter.toFolderItem(it, null) }
        emitter.a(items)
        emitter.onComplete()
    }
}
