package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.Rating

/**
 * The server's record of one unit view, one per [UnitViewedUpdateJson] sent, read as a [Rating]
 * (a view carries no comment, stars or score).
 */
class UnitViewedUpdateResponseJson : Rating {
    @JvmField var unitId: Int = 0
    @JvmField var courseId: Int = 0
    @JvmField var viewedAt: String? = null

    override fun getComment(): String? = null
    override fun getStars(): Int? = null
    override fun getScore(): Int? = null
}
