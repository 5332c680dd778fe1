package mappers

import app.quiz2.UnitAssignmentViewModel
import course.model.Download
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

    /** A copy of a stored unit download record that is not stored, to use once the Realm is closed. */
    fun toDomain(record: UnitAssignmentViewModel): UnitAssignmentViewModel = toEntity(record)

    /** The record to store for [item]: a copy of it when it is a record, else one built from its download fields. */
    fun toEntity(item: Download): UnitAssignmentViewModel = UnitAssignmentViewModel().also {
        it.id = item.id
        it.unitId = item.id
        it.groupId = item.getGroupId()
        it.priority = item.getPriority()
        it._status = item.getStatus()?.toString()
        it.url = item.getUrl()
        it.path = item.getPath()
        it.mimeType = item.getMimeType()
        it.totalBytes = item.getTotalBytes()
        it.downloadedBytes = item.getDownloadedBytes()
        it.attempts = item.getAttempts()
        it.retryCount = item.getRetryCount()
        it.paused = item.isPaused()
        it.cancelled = item.isCancelled()
        it.complete = item.isComplete()
        it.expired = item.isExpired()
        if (item is UnitAssignmentViewModel) {
            it.unitId = item.unitId
            it.title = item.title
            it.supportsDownloadableContent = item.supportsDownloadableContent
            it.orderWithinCourse = item.orderWithinCourse
            it.downloadOrder = item.downloadOrder
            it.isSynced = item.isSynced
            it.lastUpdated = item.lastUpdated
            it.isPending = item.isPending
            it.isDownloadable = item.isDownloadable
        }
    }

    /** The current time in milliseconds since the epoch. */
    fun now(): Long = System.currentTimeMillis()
}
