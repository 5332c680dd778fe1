/*
 * Stores a unit's grade in Realm. from copies each value of any Grade into a new StoredGrade that
 * is not yet stored, keyed by the unit id, and the Grade getters read those fields back. The
 * status is kept as its constant name and turned back into a ProgressStatus when read.
 */
package app.download

import course.model.Grade
import course.model.ProgressStatus
import io.realm.RealmObject

/**
 * A unit's status as stored on the device (Realm), keyed by the unit's id.
 */
open class StoredGrade : RealmObject(), Grade {
    var id: Int = 0
    @JvmField var feedback: String? = null
    @JvmField var passed: Boolean = false
    /** A ProgressStatus constant name. */
    var statusName: String? = null
    @JvmField var maxPoints: Int? = null
    @JvmField var message: String? = null
    @JvmField var percentage: Float? = null
    @JvmField var points: Int? = null

    override fun getFeedback(): String? = feedback
    override fun isPassed(): Boolean = passed
    /**
     * A null name, or a name that matches no ProgressStatus constant, reads back as null instead
     * of failing.
     */
    override fun getStatus(): ProgressStatus? = statusName?.let { name -> ProgressStatus.values().firstOrNull { it.name == name } }
    override fun getMaxPoints(): Int? = maxPoints
    override fun getMessage(): String? = message
    override fun getPercentage(): Float? = percentage
    override fun getPoints(): Int? = points

    companion object {
        /** The stored form of [grade] for unit [unitId]. */
        fun from(unitId: Int, grade: Grade): StoredGrade = StoredGrade().apply {
            id = unitId
            feedback = grade.getFeedback()
            passed = grade.isPassed()
            statusName = grade.getStatus()?.name
            maxPoints = grade.getMaxPoints()
            message = grade.getMessage()
            percentage = grade.getPercentage()
            points = grade.getPoints()
        }
    }
}
