package app.discussion

import app.model.Reply
import io.realm.RealmModel

/**
 * A discussion reply as stored on the device (Realm); [userFlagged] is the user's own flag on it
 * and [flagCount] how many flags it has.
 */
open class ReplyRealm : Reply(), RealmModel {
    var flagged: Boolean? = null
    var userFlagged: Boolean? = null
    var flagCount: Int? = null
}
