package app.quiz2

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Realm copy of a course's access rules: the access type and one record per access item.
 */
open class AccessRecord : RealmObject() {
    var accessType: String? = null
    var items: RealmList<ItemRecord> = RealmList()
}
