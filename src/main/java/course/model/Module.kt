package course.model

/**
 * getId and getSessionType are the only getters that never return null. setIndex accepts null.
 */
interface Module {
    fun getSummary(): String?
    fun setProgressSink(value: ProgressSink)
    fun getSessionType(): SessionType
    fun getRank(): Int?
    fun getSubject(): String?
    fun getProgressSink(): ProgressSink?
    fun getDescription(): String?
    fun getId(): Int
    fun getName(): String?
    fun getContentItem(): ContentItem?
    fun getSessions(): List<Session?>?
    fun getMaxScore(): Int?
    fun getMinScore(): Int?
    fun getWeight(): Int?
    fun getCode(): String?
    fun setIndex(value: Int?)
}
