/*
 * Holds an outgoing update for one unit as a Realm object that reads as a UnitDetail. Its question
 * entries are QuestionUpdate records, replaced all at once by replaceQuestions and read back as
 * UnitNode through unitNodes. Two enum values are stored as text, code for answerKind and title
 * for completionStatus, and both are parsed on each read.
 */
package app.quiz2

import course.model.AnswerKind
import course.model.CompletionStatus
import course.model.ContentWrapper
import course.model.UnitDetail
import course.model.UnitNode
import io.realm.RealmList
import io.realm.RealmObject

open class UnitUpdate : RealmObject(), UnitDetail {
    var label: String? = null
    var code: String? = null
    var timestampMillis: Long = 0L
    var identifier: Int = 0
    var durationMillis: Long? = null
    var title: String? = null
    public open var score: Int = 0
    var rating: Float? = null
    var parent: ParentHolder? = null
    var sortOrder: Int? = null
    var questions: RealmList<QuestionUpdate> = RealmList()
    /** The unit's course, and an assignment's reply (its text or uploaded file), as the update is sent. */
    var courseId: Int = 0
    var reply: String? = null
    var attachmentId: Int? = null
    /** A test's answers to its questions, as the JSON they are sent in. */
    var questionsJson: String? = null

    // Unknown or missing codes yield null
    override fun answerKind(): AnswerKind? {
        return runCatching { AnswerKind.valueOf(code.orEmpty()) }.getOrNull()
    }

    fun replaceQuestions(v: List<UnitNode>?) {
        questions.clear()
        // Clearing comes first, so a null argument leaves the list empty, and a failed cast to
        // QuestionUpdate throws after the old entries are already gone.
        v?.map { it as QuestionUpdate }?.let { questions.addAll(it) }
    }

    override fun sortPosition(): Int? {
        return sortOrder
    }

    override fun unitNodes(): List<UnitNode> {
        return questions.map { it as UnitNode }.toList()
    }

    override fun completionStatus(): CompletionStatus? {
        // title holds a CompletionStatus name, not display text; a value that matches no constant
        // gives null.
        return runCatching { CompletionStatus.valueOf(title.orEmpty()) }.getOrNull()
    }

    override fun contentWrapper(): ContentWrapper? {
        // ParentHolder implements ContentWrapper, so this returns null only when parent is unset.
        return parent as? ContentWrapper
    }

    override fun totalScore(): Int {
        return score
    }

    override fun getId(): Int {
        return identifier
    }

    override fun averageRating(): Float? {
        return rating
    }

    override fun labelText(): String? {
        return label
    }

    override fun duration(): Long? {
        return durationMillis
    }

    override fun timestamp(): Long {
        return timestampMillis
    }
}
