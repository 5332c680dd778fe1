/*
 * Stores one learning unit as a Realm object and exposes it through the LearningUnit interface,
 * mostly by returning a stored field unchanged. Several enum values are kept as text and rebuilt
 * on each read with valueOf, so a stored name that matches no constant reads back as null instead
 * of failing. Links to other records are narrowed with as? on read, which gives null both for a
 * missing link and for one not of the expected interface. Questions live in two separate
 * RealmLists: replaceQuestions and allQuestions use questions, while questionItems reads only
 * questionList.
 */
package app.quiz2

import course.model.ActionKind
import course.model.Assignment
import course.model.ContentKind
import course.model.ContentType
import course.model.Course
import course.model.Flags
import course.model.LearningUnit
import course.model.ProgressStatus
import course.model.SessionGroupBase
import course.model.Settings
import course.model.SettingsHolder
import course.model.Titled
import io.realm.RealmList
import io.realm.RealmObject

open class CourseUnit : RealmObject(), LearningUnit {
    var instructions: String? = null
    var notes: String? = null
    /**
     * Backs settings(), which returns it only when it is also a Settings, and null otherwise.
     */
    var media: SettingsBase? = null
    var passScore: Int? = null
    var summaryText: String? = null
    public open var description: String? = null
    var externalRef: String? = null
    var owner: NestedHolder? = null
    var shuffled: Boolean = false
    var footer: String? = null
    var unitId: Int = 0
    var subtitle: String? = null
    var contentCode: String? = null
    var visible: Boolean? = null
    var unitName: String? = null
    var mandatory: Boolean? = null
    var maxAttempts: Int? = null
    var errorCount: Int? = null
    var archived: Boolean? = null
    var published: Boolean? = null
    /**
     * Backs titled(); scheduleInfo() reads sectionInfo instead.
     */
    var schedule: TitledRecord? = null
    var details: AssignmentRecord? = null
    var locked: Boolean? = null
    var sectionInfo: SessionGroup? = null
    var titleText: String? = null
    /**
     * Holds the ContentType name that contentType() parses.
     */
    var guidance: String? = null
    var reward: FlagsRecord? = null
    var weight: Float? = null
    var expectedMinutes: Int? = null
    var priority: Int? = null
    var deadlineOffset: Int? = null
    var completed: Boolean? = null
    var retryLimit: Int? = null
    var questions: RealmList<UnitQuestion> = RealmList()
    /**
     * Kept apart from questions: only questionItems() reads this list, and no method in this class
     * writes to it.
     */
    var questionList: RealmList<UnitQuestion> = RealmList()

    override fun titled(): Titled? {
        return schedule as? Titled
    }

    // Unknown or missing codes yield null
    override fun contentKind(): ContentKind? {
        return runCatching { ContentKind.valueOf(contentCode.orEmpty()) }.getOrNull()
    }

    override fun instructionsText(): String? {
        return instructions
    }

    override fun flags(): Flags? {
        return reward as? Flags
    }

    override fun durationMinutes(): Int? {
        return expectedMinutes
    }

    override fun failedCount(): Int? {
        return errorCount
    }

    override fun settingsHolder(): SettingsHolder? {
        return owner as? SettingsHolder
    }

    override fun summary(): String? {
        return summaryText
    }

    override fun isArchived(): Boolean? {
        return archived
    }

    override fun settings(): Settings? {
        return media as? Settings
    }

    override fun title(): String? {
        return titleText
    }

    override fun contentType(): ContentType? {
        // Same parsing as contentKind() but from guidance; valueOf is case-sensitive, so the
        // stored text must match a constant's name exactly.
        return runCatching { ContentType.valueOf(guidance.orEmpty()) }.getOrNull()
    }

    override fun progressStatus(): ProgressStatus? {
        // Parses the subtitle field, which updateSubtitle writes; runCatching turns any exception
        // from valueOf into null.
        return runCatching { ProgressStatus.valueOf(subtitle.orEmpty()) }.getOrNull()
    }

    override fun scheduleInfo(): SessionGroupBase? {
        return sectionInfo as? SessionGroupBase
    }

    override fun actionKind(): ActionKind? {
        // Reads the ActionKind name from notes; text that matches no constant gives null.
        return runCatching { ActionKind.valueOf(notes.orEmpty()) }.getOrNull()
    }

    override fun externalReference(): String? {
        return externalRef
    }

    override fun isShuffled(): Boolean {
        return shuffled
    }

    fun updateContentCode(kind: ContentKind?) {
        // Writes the text form of kind for contentKind() to parse later; a null kind stores the
        // text "null" rather than clearing the field, because toString on a null reference returns
        // that text.
        contentCode = kind.toString()
    }

    override fun isLocked(): Boolean? {
        return locked
    }

    fun replaceQuestions(v: List<Course>) {
        // The list is cleared before the casts run, so an element that is not a UnitQuestion
        // throws ClassCastException and leaves questions empty; on a managed object Realm requires
        // this call inside a write transaction.
        questions.clear()
        questions.addAll(v.map { it as UnitQuestion })
    }

    override fun footerText(): String? {
        return footer
    }

    override fun isMandatory(): Boolean? {
        return mandatory
    }

    override fun updateShuffled(value: Boolean) {
        shuffled = value
    }

    override fun assignmentDetail(): Assignment? {
        return details as? Assignment
    }

    override fun deadline(): Int? {
        return deadlineOffset
    }

    override fun descriptionText(): String? {
        return description
    }

    override fun retries(): Int? {
        return retryLimit
    }

    override fun questionItems(): List<Course> {
        // Each element is cast with as, so an element that is not a Course throws rather than
        // being skipped; the result is a plain list detached from the RealmList.
        return questionList.map { it as Course }.toList()
    }

    override fun attemptLimit(): Int? {
        return maxAttempts
    }

    override fun priorityLevel(): Int? {
        return priority
    }

    override fun getId(): Int {
        return unitId
    }

    override fun getName(): String? {
        return unitName
    }

    override fun isCompleted(): Boolean? {
        return completed
    }

    override fun isPublished(): Boolean? {
        return published
    }

    override fun updateSubtitle(status: ProgressStatus?) {
        // A null status is saved as the text "null", just as in updateContentCode.
        subtitle = status.toString()
    }

    override fun isVisible(): Boolean? {
        return visible
    }

    override fun allQuestions(): List<Course> {
        // Reads questions, the list replaceQuestions fills, not questionList.
        return questions.map { it as Course }.toList()
    }

    override fun scoreWeight(): Float? {
        return weight
    }

    override fun passingScore(): Int? {
        return passScore
    }
}
