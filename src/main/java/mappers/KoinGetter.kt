package mappers

import messages.Message
import records.RealmFolderItem
import java.time.Instant

/**
 * Conversions between the app's items and their stored (Realm) records.
 */
object KoinGetter {

    /** The stored record of [item], in the folder of its type; [excludedFields] lists fields left unset. */
    fun toFolderEntity(item: Message, excludedFields: List<String>?): RealmFolderItem = RealmFolderItem().also {
        it.id = item.id
        it._folder = item.type?.toString()
        it.timestamp = item.createdAt?.let { at -> runCatching { Instant.parse(at).toEpochMilli() }.getOrNull() } ?: 0L
        if (excludedFields?.contains("subject") != true) it.subject = item.subject
        if (excludedFields?.contains("text") != true) it.text = item.text
        it.isRead = item.isRead
        it.createdAt = item.createdAt
    }

    /** The message of a stored record, as a copy that is not stored. */
    fun toFolderItem(record: RealmFolderItem, excludedFields: List<String>?): Message = toFolderEntity(record, excludedFields)
}
