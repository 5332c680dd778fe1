/*
 * Emits the items of one folder, or of every folder, then completes. Items are sorted newest
 * timestamp first and mapped through KoinGetter.toFolderItem, and a non-null folderId narrows the
 * result to the item with that id.
 */
package app.download

import messages.MessageType as Folder
import messages.Message as FolderItem
import io.reactivex.rxjava3.core.ObservableEmitter
import io.realm.Realm
import io.realm.Sort
import mappers.KoinGetter

class LoadFolderItems(
    val repository: RealmItemRepository,
    val folderId: Int?,
    val folder: Folder,
    val emitter: ObservableEmitter<List<FolderItem>>
) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        val query = repository.folderQuery(realm, folder)
        if (folderId != null) {
            query.equalTo("id", folderId)
        }
        val items = query
            .sort("timestamp", Sort.DESCENDING)
            .findAll().map { KoinGetter.toFolderItem(it, null) }
        emitter.onNext(items)
        emitter.onComplete()
    }
}
