package app.quiz2

import course.model.Download
import course.model.DownloadStatus
import io.realm.RealmObject

/**
 * Realm record of a unit's download (a record, despite its name): its status (kept as text in
 * `_status`), course (`groupId`), queue order and file, keyed by the unit's id.
 */
open class UnitAssignmentViewModel : RealmObject(), Download {
    /** The unit's id; the record's key. */
    override var id: Int = 0
    var unitId: Int = 0
    @JvmField var groupId: Int = 0
    @JvmField var priority: Int? = null
    var _status: String? = null
    var supportsDownloadableContent: Boolean = false
    var orderWithinCourse: Int = 0
    var downloadOrder: Int = 0
    var isSynced: Boolean = false
    var lastUpdated: Long = 0L
    var isPending: Boolean = false
    var isDownloadable: Boolean = false
    @JvmField var url: String = ""
    @JvmField var path: String? = null
    @JvmField var title: String = ""
    @JvmField var mimeType: String = ""
    @JvmField var totalBytes: Long? = null
    @JvmField var downloadedBytes: Int? = null
    @JvmField var attempts: Int? = null
    @JvmField var retryCount: Int = 0
    @JvmField var paused: Boolean? = null
    @JvmField var cancelled: Boolean? = null
    @JvmField var complete: Boolean = false
    @JvmField var expired: Boolean = false

    /** The download status stored in `_status`; null when none is stored. */
    var status: DownloadStatus?
        @JvmName("statusValue") get() = _status?.let { DownloadStatus.valueOf(it) }
        @JvmName("statusValue") set(value) {
            _status = value?.toString()
        }

    override fun getStatus(): DownloadStatus? = status
    override fun setStatus(value: DownloadStatus) {
        status = value
    }

    override fun getGroupId(): Int = groupId
    override fun getPriority(): Int? = priority
    override fun getUrl(): String = url
    override fun setUrl(value: String) {
        url = value
    }

    override fun getPath(): String? = path
    override fun setPath(value: String) {
        path = value
    }

    /** The last part of the path. */
    override fun getFileName(): String? = path?.substringAfterLast('/')
    override fun setTitle(value: String) {
        title = value
    }

    override fun getMimeType(): String = mimeType
    override fun setMimeType(value: String) {
        mimeType = value
    }

    override fun getTotalBytes(): Long? = totalBytes
    override fun setTotalBytes(value: Long?) {
        totalBytes = value
    }

    override fun getDownloadedBytes(): Int? = downloadedBytes

    /** Downloaded bytes as a percentage of the total; 0 while the total is unknown. */
    override fun getProgressPercent(): Int {
        val total = totalBytes ?: return 0
        if (total <= 0L) return 0
        return ((downloadedBytes ?: 0) * 100L / total).toInt()
    }

    override fun getAttempts(): Int = attempts ?: 0
    override fun setAttempts(value: Int?) {
        attempts = value
    }

    override fun getRetryCount(): Int = retryCount
    override fun isPaused(): Boolean = paused == true
    override fun setPaused(value: Boolean?) {
        paused = value
    }

    override fun isCancelled(): Boolean? = cancelled
    override fun isComplete(): Boolean = complete
    override fun setComplete(value: Boolean) {
        complete = value
    }

    override fun isExpired(): Boolean = expired
    override fun isQueued(): Boolean = status == DownloadStatus.queued
    override fun isDone(): Boolean = status == DownloadStatus.completed
}
