package com.ixnolor.android.core.platform.data.entities.generated.unit

import com.google.gson.annotations.SerializedName
import course.model.ActionKind
import course.model.Assignment
import course.model.ContentKind
import course.model.ContentType
import course.model.Course
import course.model.CourseSettings
import course.model.Flags
import course.model.Lesson
import course.model.ProgressStatus
import course.model.Retrier
import course.model.Schedule
import course.model.SettingsHolder
import course.model.TestRef

/**
 * One unit of a course as the server sends it, read as a [Lesson]. A test's questions come
 * encrypted in [questionsEncrypted]. Lesson members the server sends no field for answer null.
 */
class CourseUnitJson : Lesson {
    @JvmField var id: Int = 0
    @JvmField var name: String? = null
    @JvmField var type: ContentType? = null
    @JvmField var url: String? = null
    @JvmField var courseId: Int? = null
    /** not_started, in_progress, completed, failed or pending. */
    @JvmField var status: String? = null
    @JvmField var score: Float? = null
    @JvmField var durationMinutes: Int? = null
    /** How the unit is completed: browse, checkbox, time, question or automatic. */
    @JvmField var completion: ActionKind? = null
    /** The HTML content of a web page unit. */
    @JvmField var content: String? = null
    @JvmField var questionsEncrypted: String? = null
    @JvmField var testStatus: TestStatusJson? = null
    @JvmField var testSettings: TestSettingsJson? = null
    @JvmField var attempts: Int? = null
    @SerializedName("completed_at") @JvmField var completedOn: String? = null
    /** An instructor-led unit's sessions and the learner's grade. */
    @JvmField var schedule: app.quiz2.ContentRecord? = null
    /** The questions decrypted from [questionsEncrypted]. */
    /** An assignment's question, the learner's reply or attached file, and the instructor's grade and comment. */
    @JvmField var instructions: String? = null
    @JvmField var reply: String? = null
    @JvmField var attachment: com.ixnolor.android.core.platform.data.entities.generated.message.MessageAttachmentJson? = null
    @JvmField var grade: String? = null
    @JvmField var instructorComment: String? = null
    @Transient @JvmField var questions: QuestionJson? = null
    @Transient @JvmField var hidden: Boolean = false
    @Transient @JvmField var progressStatus: ProgressStatus? = null

    override fun getId(): Int = id
    override fun getName(): String? = name
    override fun getDisplayName(): String? = name
    override fun getType(): ContentType? = type
    override fun getPath(): String? = url
    override fun getDuration(): Int? = durationMinutes
    override fun getRating(): Float? = score
    override fun isVisible(): Boolean = !hidden
    override fun setHidden(value: Boolean) {
        hidden = value
    }

    /** Set locally, or else read from the server's [status]. */
    override fun getProgressStatus(): ProgressStatus? = progressStatus ?: when (status) {
        "completed" -> ProgressStatus.completed
        "failed" -> ProgressStatus.failed
        "pending" -> ProgressStatus.pending
        "in_progress" -> ProgressStatus.incomplete
        "not_started" -> ProgressStatus.not_attempted
        null -> null
        else -> ProgressStatus.unknown
    }

    override fun setProgressStatus(value: ProgressStatus?) {
        progressStatus = value
    }

    val completionStatus: ProgressStatus? get() = getProgressStatus()

    override fun isCompleted(): Boolean? = getProgressStatus()?.let { it == ProgressStatus.completed }

    override fun getAssignment(): Assignment? = null
    override fun getKind(): ContentKind? = null
    override fun getFlags(): Flags? = null
    override fun getIndex(): Int? = null
    override fun getLevel(): Int? = null
    override fun getSettingsHolder(): SettingsHolder? = null
    override fun getAlias(): String? = null
    override fun isLocked(): Boolean? = null
    override fun getCourseSettings(): CourseSettings? = testSettings
    override fun getAction(): ActionKind? = completion
    override fun getSchedule(): Schedule? = schedule
    override fun getSubtitle(): String? = null
    override fun isPublished(): Boolean? = null
    override fun getHint(): String? = null
    override fun isOptional(): Boolean? = null
    override fun getRetrier(): Retrier? = null
    override fun getCode(): String? = null
    override fun getVersion(): Int? = null
    override fun getCourses(): List<Course>? = null
    override fun getRank(): Int? = null
    override fun getPriority(): Int? = null
    override fun isFree(): Boolean? = null
    override fun isActive(): Boolean? = null
    override fun getLinkedCourses(): List<Course>? = null
    override fun getSortIndex(): Int? = null
    override val embedCode: String? get() = content
    override val instructorNote: String? = null
    override val assessmentRef: TestRef? = null
    override fun getAttemptsSoFar(): Int? = attempts
    override fun isStarred(): Boolean? = null
    override var rawSubItems: List<Course>? = null
    /** Filled locally when the unit's questions are prepared. */
    @Transient override val subItems: MutableList<Course> = ArrayList()
    @Transient @JvmField var prepared: Boolean = false
    override fun setPrepared(value: Boolean) {
        prepared = value
    }
    override fun isReady(): Boolean = prepared
}
