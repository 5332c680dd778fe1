package app.download

import app.quiz2.IltViewModel
import app.quiz2.ParentHolder
import app.quiz2.TimingRecord
import app.quiz2.UnitUpdate
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateJson
import course.model.UnitDetail
import io.realm.RealmList
import serialization.Json

/**
 * A copy of this view record that is not stored; [excludedFields] is kept for the Realm copy
 * signature and names no field here.
 */
fun TimingRecord.toRecord(excludedFields: List<String>?): TimingRecord = TimingRecord().also {
    it.seconds = seconds
    it.minutes = minutes
    it.epochMillis = epochMillis
}

/** A copy of this unit update that is not stored (its questions are shared). */
fun UnitUpdate.toUpdate(excludedFields: List<String>?): UnitUpdate = UnitUpdate().also {
    it.label = label
    it.code = code
    it.timestampMillis = timestampMillis
    it.identifier = identifier
    it.durationMillis = durationMillis
    it.title = title
    it.score = score
    it.rating = rating
    it.parent = parent
    it.sortOrder = sortOrder
    it.questions = RealmList<app.quiz2.QuestionUpdate>().apply { addAll(questions) }
    it.courseId = courseId
    it.reply = reply
    it.attachmentId = attachmentId
    it.questionsJson = questionsJson
}

/**
 * This unit update as kept on the device until the server takes it: a copy of a kept one, or the
 * values of an update the app sends (with its course, reply or file and SCORM data).
 */
fun UnitDetail.toRecord(): UnitUpdate = (this as? UnitUpdate)?.toUpdate(null) ?: UnitUpdate().also {
    it.identifier = getId()
    it.code = answerKind()?.name
    it.timestampMillis = timestamp()
    it.durationMillis = duration()
    it.title = completionStatus()?.name
    it.score = totalScore()
    (this as? UnitUpdateJson)?.let { update ->
        it.courseId = update.courseId
        it.reply = update.reply
        it.attachmentId = update.attachmentId
        it.questionsJson = update.questions()?.let { questions -> Json().toJson(questions) }
        it.parent = update.data?.let { data ->
            ParentHolder().apply {
                target = IltViewModel().apply {
                    suspendData = data.suspendData
                    lessonLocation = data.lessonLocation
                    lessonStatus = data.lessonStatus
                    sessionTime = data.sessionTime
                    totalTime = data.totalTime
                }
            }
        }
    }
}
