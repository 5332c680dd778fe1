/*
 * Realm record implementing UnitRef: an integer id plus an optional link to one question record,
 * returned as a Question.
 */
package app.quiz2

import course.model.Question
import course.model.UnitRef
import io.realm.RealmObject

open class LinkedEntity : RealmObject(), UnitRef {
    var linkedTarget: QuestionRecord? = null
    var linkId: Int = 0

    override fun getId(): Int {
        return linkId
    }

    override fun question(): Question? {
        return linkedTarget as? Question
    }
}
