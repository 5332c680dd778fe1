package course.model

interface UnitDetail {
    fun getAnswerKind(): AnswerKind?
    fun getRank(): Int?
    fun getNodes(): List<UnitNode?>?
    fun getStatus(): CompletionStatus
    fun getContent(): ContentWrapper?
    fun getDuration(): Int
    fun getId(): Int
    fun getScore(): Float?
    fun getSlug(): String?
    fun getTimestamp(): Long?
    fun getSize(): Long
}
