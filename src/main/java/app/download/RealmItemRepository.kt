/*
 * Stores folder items in Realm as RealmFolderItem records and exposes reads and writes as
 * Observables. folderQuery scopes queries to one folder by a case-sensitive match of the folder's
 * string form on _folder; Folder.all leaves the query unfiltered. Writes wrap a save lambda in
 * RealmWriteSource, run it on the io scheduler and deliver the result on the main scheduler.
 */
package app.download

import checks.EnabledCheck
import messages.MessageType as Folder
import messages.Message as FolderItem
import io.reactivex.rxjava3.core.Observable
import io.realm.RealmQuery
import io.realm.Realm
import io.realm.Case
import mappers.KoinGetter
import records.RealmFolderItem
import rxrealm.RealmWriteSource
import schedulers.Schedulers as SchedulerProvider
import sources.FilterItemsSource
import app.data.repository.FilterStore

class RealmItemRepository(val schedulers: SchedulerProvider) : FilterStore {

    override fun fetchFilterItems(folder: Folder, id: Int?): Observable<List<FolderItem>> =
        Observable.create<List<FolderItem>>(FilterItemsSource(this@RealmItemRepository, id, folder, 2))

    override fun addFilter(folderItem: FolderItem): Observable<Unit> {
        val value = SchedulersComponent().schedulers
        return Observable.create<Unit>(RealmWriteSource(SaveItemAction(folderItem)))
            .subscribeOn(value.io())
            .observeOn(value.io())
            .observeOn(schedulers.main())
    }

    class SaveItemAction(val item: FolderItem) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            realm.insertOrUpdate(KoinGetter.toFolderEntity(item, null))
        }
    }

    override fun getFilters(folder: Folder): Observable<List<FolderItem>> =
        fetchFilterItems(folder, null)

    override fun isEnabled(filterId: Int): Observable<Boolean> =
        Observable.create<Boolean>(EnabledCheck(this@RealmItemRepository, filterId, 3))
            .subscribeOn(schedulers.io())

    override fun updateFilters(folderItems: List<FolderItem>, inFolder: Folder): Observable<Unit> {
        val value = SchedulersComponent().schedulers
        return Observable.create<Unit>(RealmWriteSource(SaveItemsAction(folderItems, inFolder)))
            .subscribeOn(value.io())
            .observeOn(value.io())
            .observeOn(schedulers.main())
    }

    private inner class SaveItemsAction(val items: List<FolderItem>, val folder: Folder) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            // Replaces the folder's contents: existing records are deleted before the new list is
            // inserted in the same lambda. An item left out of the list is therefore gone
            // afterwards, and with Folder.all every record of any folder is removed.
            folderQuery(realm, folder).findAll().deleteAllFromRealm()
            realm.insertOrUpdate(items.map { KoinGetter.toFolderEntity(it, null) })
        }
    }

    fun folderQuery(realm: Realm, folder: Folder): RealmQuery<RealmFolderItem> {
        val query = RealmQuery(realm, RealmFolderItem::class.java)
        if (folder == Folder.all) {
            return query
        }
        val folderName = folder.toString()
        query.equalTo("_folder", folderName, Case.SENSITIVE)
        return query
    }
}
