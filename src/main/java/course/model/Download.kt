/*
 * Declares a unit download's mutable record: its URL, path, title and MIME type, byte counts,
 * progress and retries. It also holds a DownloadStatus alongside separate paused, done, queued and
 * complete flags.
 */
package course.model

interface Download {
    /** The id of the unit downloaded. */
    val id: Int
    fun getTotalBytes(): Long?
    fun isPaused(): Boolean
    fun setPath(value: String)
    fun getProgressPercent(): Int
    fun setUrl(value: String)
    fun getUrl(): String
    fun setAttempts(value: Int?)
    fun getPath(): String?
    fun setTitle(value: String)
    fun isDone(): Boolean
    fun getAttempts(): Int
    fun setPaused(value: Boolean?)
    fun getFileName(): String?
    fun getStatus(): DownloadStatus?
    fun setStatus(value: DownloadStatus)
    fun setTotalBytes(value: Long?)
    fun getPriority(): Int?
    fun getGroupId(): Int
    /**
     * Returns Int? while getTotalBytes returns Long?, so a ratio of the two needs a conversion.
     */
    fun getDownloadedBytes(): Int?
    fun isQueued(): Boolean
    fun isCancelled(): Boolean?
    fun setMimeType(value: String)
    fun getRetryCount(): Int
    fun isComplete(): Boolean
    fun setComplete(value: Boolean)
    fun isExpired(): Boolean
    fun getMimeType(): String
}
