package repository

import course.model.Grade

class ResultState {
    @JvmField
    var success: Boolean = false
    @JvmField
    var errorCode: Int = 0
    @JvmField
    var error: Throwable? = null
    @JvmField
    var resultMap: Map<String, Grade>? = null
    /** How many updates are left to sync after this run. */
    @JvmField
    var remainingCount: Int = 0
}
