package com.ixnolor.android.core.platform.data.entities.generated.course

/**
 * The files shared in one course.
 */
class CourseSharedFilesResponseJson {
    var sharedFiles: List<SharedFileJson>? = null
}
