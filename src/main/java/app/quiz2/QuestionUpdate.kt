package app.quiz2

import course.model.Question
import course.model.UnitNode
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Realm-backed UnitNode: one answered question of a UnitUpdate, with its child questions.
 */
open class QuestionUpdate : RealmObject(), UnitNode {
    var childNodes: RealmList<QuestionUpdate> = RealmList()
    var nodeId: Int = 0
    var questionLink: QuestionRecord? = null

    /**
     * Returns a copy of childNodes.
     */
    override fun getChildren(): List<UnitNode?>? {
        return childNodes.map { it as UnitNode }.toList()
    }

    override fun getId(): Int {
        return nodeId
    }

    override fun getQuestion(): Question? {
        return questionLink as? Question
    }
}
