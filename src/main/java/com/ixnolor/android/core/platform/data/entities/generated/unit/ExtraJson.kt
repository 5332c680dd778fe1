package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.Section

/**
 * The SCORM progress sent with a unit update.
 */
class ExtraJson {
    var suspendData: String? = null
    var lessonLocation: String? = null
    var lessonStatus: String? = null
    var sessionTime: String? = null
    var totalTime: String? = null

    /** Takes the SCORM run's data. */
    fun fill(section: Section) {
        suspendData = section.suspendData
        lessonLocation = section.lessonLocation
        lessonStatus = section.lessonStatus
        sessionTime = section.sessionTime
        totalTime = section.totalTime
    }
}
