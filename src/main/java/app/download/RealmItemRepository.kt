package app.download

import checks.EnabledCheck
import folders.Folder
import folders.FolderItem
import io.realm.RealmQuery
import io.realm.c0_2
import io.realm.h_2
import mappers.KoinGetter
import realmext.deleteAllFromRealm
import records.RealmFolderItem
import rxrealm.RealmWriteSource
import scheduling.SchedulerProvider
import sources.FilterItemsSource
import app.data.repository.FilterStore

class RealmItemRepository(val schedulers: SchedulerProvider) : FilterStore {

    override fun fetchFilterItems(folder: Folder, id: Int?): rl.j_2<List<FolderItem>> =
        cm.d_2<List<FolderItem>>(FilterItemsSource(this@RealmItemRepository, id, folder, 2))

    override fun addFilter(folderItem: FolderItem): rl.j_2<Unit> {
        val value = SchedulersComponent().schedulers
        return cm.d_2<Unit>(RealmWriteSource(SaveItemAction(folderItem)))
            .B(value.io())
            .s(value.io())
            .s(schedulers.main())
    }

    class SaveItemAction(val item: FolderItem) : (c0_2) -> Unit {
        override fun invoke(realm: c0_2) {
            realm.Q(KoinGetter.toFolderEntity(item, null))
        }
    }

    override fun getFilters(folder: Folder): rl.j_2<List<FolderItem>> =
        fetchFilterItems(folder, null)

    override fun isEnabled(filterId: Int): rl.j_2<Boolean> =
        cm.d_2<Boolean>(EnabledCheck(this@RealmItemRepository, filterId, 3))
            .B(schedulers.io())

    override fun updateFilters(folderItems: List<FolderItem>, inFolder: Folder): rl.j_2<Unit> {
        val value = SchedulersComponent().schedulers
        return cm.d_2<Unit>(RealmWriteSource(SaveItemsAction(folderItems, inFolder)))
            .B(value.io())
            .s(value.io())
            .s(schedulers.main())
    }

    /**
     * Deletes everything in the folder before saving, so updateFilters replaces the folder's
     * contents rather than merging into them. An empty list clears the folder, and Folder.all
     * clears every folder first.
     */
    private inner class SaveItemsAction(val items: List<FolderItem>, val folder: Folder) : (c0_2) -> Unit {
        override fun invoke(realm: c0_2) {
            folderQuery(realm, folder).e().deleteAllFromRealm()
            realm.S(items.map { KoinGetter.toFolderEntity(it, null) })
        }
    }

    /**
     * Folder.all returns the query unfiltered. Any other folder is matched on _folder against its
     * toString() form, so stored folder names must use that same form.
     */
    fun folderQuery(realm: c0_2, folder: Folder): RealmQuery<RealmFolderItem> {
        realm.b()
        val query = RealmQuery(realm, RealmFolderItem::class.java)
        if (folder == Folder.all) {
            return query
        }
        val folderName = folder.toString()
        query.a.b()
        query.d("_folder", folderName, h_2.SENSITIVE)
        return query
    }
}
