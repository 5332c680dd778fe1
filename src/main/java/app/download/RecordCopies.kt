package app.download

import app.quiz2.TimingRecord
import app.quiz2.UnitUpdate
import io.realm.RealmList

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
}
