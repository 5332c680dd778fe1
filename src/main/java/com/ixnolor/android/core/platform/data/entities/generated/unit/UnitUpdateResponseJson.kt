package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.Grade
import course.model.ProgressStatus

/**
 * A unit's status after a [UnitUpdateJson], keyed by the unit id in the server's answer, read as
 * a [Grade].
 */
class UnitUpdateResponseJson : Grade {
    @JvmField var unitId: Int = 0
    @JvmField var courseId: Int = 0
    /** in_progress, completed, failed or pending. */
    @JvmField var status: String? = null
    @JvmField var score: Int? = null
    @JvmField var timeSpent: Long? = null
    @JvmField var attempts: Int? = null
    @JvmField var completedAt: String? = null

    override fun getFeedback(): String? = null
    override fun isPassed(): Boolean = status == "completed"
    override fun getStatus(): ProgressStatus? = when (status) {
        "completed" -> ProgressStatus.completed
        "failed" -> ProgressStatus.failed
        "pending" -> ProgressStatus.pending
        "in_progress" -> ProgressStatus.incomplete
        null -> null
        else -> ProgressStatus.unknown
    }
    override fun getMaxPoints(): Int? = null
    override fun getMessage(): String? = null
    override fun getPercentage(): Float? = score?.toFloat()
    override fun getPoints(): Int? = score
}
