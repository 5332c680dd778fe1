package course.model

/**
 * Only getId and isVisible return non-null values. Every other getter may return null, so callers
 * must choose their own fallback.
 */
interface Lesson {
    fun getAssignment(): Assignment?
    fun getKind(): ContentKind?
    fun getPath(): String?
    fun getFlags(): Flags?
    fun getIndex(): Int?
    fun getLevel(): Int?
    fun getSettingsHolder(): SettingsHolder?
    fun getAlias(): String?
    fun isLocked(): Boolean?
    fun getCourseSettings(): CourseSettings?
    fun getDisplayName(): String?
    fun getAction(): ActionKind?
    fun getProgressStatus(): ProgressStatus?
    fun getSchedule(): Schedule?
    fun getType(): ContentType?
    fun getSubtitle(): String?
    fun isVisible(): Boolean
    fun isPublished(): Boolean?
    fun getHint(): String?
    fun isOptional(): Boolean?
    fun setHidden(value: Boolean)
    fun getRetrier(): Retrier?
    fun getDuration(): Int?
    fun getCode(): String?
    fun getVersion(): Int?
    fun getCourses(): List<Course>?
    fun getRank(): Int?
    fun getPriority(): Int?
    fun getId(): Int
    fun getName(): String?
    fun isFree(): Boolean?
    fun isCompleted(): Boolean?
    fun setProgressStatus(value: ProgressStatus?)
    fun isActive(): Boolean?
    fun getLinkedCourses(): List<Course>?
    fun getRating(): Float?
    fun getSortIndex(): Int?

    /** The unit's embed HTML, escaped as the server sends it. */
    val embedCode: String?
    /** The note an instructor-led unit carries. */
    val instructorNote: String?
    /** The test a test or survey unit refers to. */
    val assessmentRef: TestRef?
    fun getAttemptsSoFar(): Int?
    fun isStarred(): Boolean?
    /** The unit's questions as received, before preparing. */
    val rawSubItems: List<Course>?
    /** The unit's questions as prepared (shuffled) for display. */
    val subItems: MutableList<Course>
    /** Marks the questions as prepared. */
    fun setPrepared(value: Boolean)
    /** Whether the questions are prepared (see [setPrepared]). */
    fun isReady(): Boolean
}
