package mappers

import com.ixnolor.android.core.platform.data.entities.generated.unit.QuestionUpdateJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateJson
import course.model.UnitDetail
import course.model.UnitNode

/**
 * The progress update to send for this stored unit update: its unit, time, time spent, status,
 * score, answer kind and the questions answered (with their child questions).
 */
fun UnitDetail.toUnitUpdateJson(): UnitUpdateJson = UnitUpdateJson().also {
    it.unitId = getId()
    it.timestamp = (timestamp() / 1000L).toInt()
    it.timeSpent = duration() ?: 0L
    it.status = completionStatus()
    it.score = totalScore().toFloat()
    it.type = answerKind()
    it.setQuestions(unitNodes().map { node -> node.toQuestionUpdateJson() })
}

private fun UnitNode.toQuestionUpdateJson(): QuestionUpdateJson = QuestionUpdateJson().also {
    it.id = getId()
    it.setChildren(getChildren()?.filterNotNull()?.map { child -> child.toQuestionUpdateJson() })
}
