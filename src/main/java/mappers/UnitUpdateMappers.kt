package mappers

import app.quiz2.UnitUpdate
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.ixnolor.android.core.platform.data.entities.generated.unit.ExtraJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.QuestionUpdateJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateJson
import course.model.UnitDetail
import course.model.UnitNode
import serialization.Json

/**
 * The progress update to send for this stored unit update: its unit, time, time spent, status,
 * score, answer kind and the questions answered (with their child questions), and the course,
 * reply, SCORM data and a test's answers it was kept with. An update the app made is sent as it is.
 */
fun UnitDetail.toUnitUpdateJson(): UnitUpdateJson = this as? UnitUpdateJson ?: UnitUpdateJson().also {
    it.unitId = getId()
    it.timestamp = (timestamp() / 1000L).toInt()
    it.timeSpent = duration() ?: 0L
    it.status = completionStatus()
    it.score = totalScore().toFloat()
    it.type = answerKind()
    it.setQuestions(unitNodes().map { node -> node.toQuestionUpdateJson() })
    (this as? UnitUpdate)?.let { record ->
        it.courseId = record.courseId
        it.reply = record.reply
        it.attachmentId = record.attachmentId
        it.data = record.contentWrapper()?.section()?.let { section -> ExtraJson().apply { fill(section) } }
        record.questionsJson?.let { json -> it.setQuestions(keptJson.fromJson(json, Array<QuestionUpdateJson>::class.java).toList()) }
    }
}

/** Reads kept answers with their numbers as written. */
private val keptJson = Json(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create())

private fun UnitNode.toQuestionUpdateJson(): QuestionUpdateJson = QuestionUpdateJson().also {
    it.id = getId()
    it.setChildren(getChildren()?.filterNotNull()?.map { child -> child.toQuestionUpdateJson() })
}
