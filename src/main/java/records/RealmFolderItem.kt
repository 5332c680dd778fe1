package records

import io.realm.RealmObject
import messages.Message
import messages.MessageType

/**
 * A message as stored on the device (Realm), in the folder named by [_folder] (a MessageType's
 * name) and sorted by [timestamp] (epoch milliseconds of [createdAt]).
 */
open class RealmFolderItem : RealmObject(), Message {
    override var id: Int = 0
    var _folder: String? = null
    var timestamp: Long = 0L
    override var subject: String? = null
    override var text: String? = null
    override var isRead: Boolean? = null
    override var createdAt: String? = null

    override val type: MessageType?
        get() = MessageType.values().firstOrNull { it.toString() == _folder }
}
