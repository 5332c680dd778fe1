package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * Tells the server that the signed-in user opened unit [unitId] of course [courseId] at [viewedAt]
 * (ISO-8601).
 */
class UnitViewedUpdateJson {
    var unitId: Int = 0
    var courseId: Int = 0
    var viewedAt: String? = null
}
