/*
 * A read interface over a stored course unit: texts, flags, limits, schedule, settings and
 * question lists. Most getters may return null, so callers must handle an unset value apart from
 * false or zero.
 */
package course.model

/**
 * A unit of a course as stored on the device: its texts, flags, limits and the questions it holds.
 */
interface LearningUnit {
    fun titled(): Titled?
    fun contentKind(): ContentKind?
    fun instructionsText(): String?
    fun flags(): Flags?
    fun durationMinutes(): Int?
    fun failedCount(): Int?
    fun settingsHolder(): SettingsHolder?
    fun summary(): String?
    fun isArchived(): Boolean?
    fun settings(): Settings?
    fun title(): String?
    fun contentType(): ContentType?
    fun progressStatus(): ProgressStatus?
    fun scheduleInfo(): SessionGroupBase?
    fun actionKind(): ActionKind?
    fun externalReference(): String?
    fun isShuffled(): Boolean
    /**
     * A null result means unset; callers decide how to read it.
     */
    fun isLocked(): Boolean?
    fun footerText(): String?
    fun isMandatory(): Boolean?
    fun updateShuffled(value: Boolean)
    fun assignmentDetail(): Assignment?
    fun deadline(): Int?
    fun descriptionText(): String?
    fun retries(): Int?
    fun questionItems(): List<Course>
    fun attemptLimit(): Int?
    fun priorityLevel(): Int?
    fun getId(): Int
    fun getName(): String?
    fun isCompleted(): Boolean?
    fun isPublished(): Boolean?
    fun updateSubtitle(status: ProgressStatus?)
    fun isVisible(): Boolean?
    fun allQuestions(): List<Course>
    fun scoreWeight(): Float?
    fun passingScore(): Int?
}
