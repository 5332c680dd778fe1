package repository

import course.model.Rating

/**
 * List counterpart of ResultState. items stays null until set.
 */
class ListResultState {
    @JvmField
    var success: Boolean = false
    @JvmField
    var errorCode: Int = 0
    @JvmField
    var error: Throwable? = null
    @JvmField
    var items: List<Rating>? = null
    /** How many views are left to sync after this run. */
    @JvmField
    var remainingCount: Int = 0
}
