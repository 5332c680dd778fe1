/*
 * Realm record that stores an assignment's due-day count, submission and note in fields and
 * returns each unchanged through the Assignment getters; any of them may be null.
 */
package app.quiz2

import course.model.Assignment
import course.model.Submission
import io.realm.RealmObject

/**
 * Realm-backed Assignment. The submission is held as it was given.
 */
open class AssignmentRecord : RealmObject(), Assignment {
    var dueDayCount: Int? = null
    var submissionData: Submission? = null
    var noteText: String? = null

    override fun getDueDays(): Int? {
        return dueDayCount
    }

    override fun getSubmission(): Submission? {
        return submissionData
    }

    override fun getNote(): String? {
        return noteText
    }
}
