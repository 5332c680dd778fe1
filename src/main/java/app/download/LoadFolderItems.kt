package app.download

import messages.MessageType as Folder
import messages.Message as FolderItem
import io.reactivex.rxjava3.core.ObservableEmitter
import io.realm.Realm as c0_2
import io.realm.Sort as r0_2
import mappers.KoinGetter

class LoadFolderItems(
    val repository: RealmItemRepository,
    val folderId: Int?,
    val folder: Folder,
    val emitter: ObservableEmitter<List<FolderItem>>
) : (c0_2) -> Unit {
    /**
     * A null folderId loads the whole folder. Exactly one list, possibly empty, is emitted before
     * completion.
     */
    override fun invoke(realm: c0_2) {
        val query = repository.folderQuery(realm, folder)
        if (folderId != null) {
            query.equalTo("id", folderId)
        }
        val items = query
            .sort("timestamp", r0_2.DESCENDING)
            .findAll().map { KoinGetter.toFolderItem(it, null) }
        emitter.onNext(items)
        emitter.onComplete()
    }
}
