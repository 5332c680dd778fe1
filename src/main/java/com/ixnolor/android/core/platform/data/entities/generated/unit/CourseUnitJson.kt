package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.ContentType

/**
 * One unit of a course as the server sends it. A test's questions come encrypted in
 * [questionsEncrypted].
 */
class CourseUnitJson {
    @JvmField var id: Int = 0
    @JvmField var type: ContentType? = null
    @JvmField var questionsEncrypted: String? = null
    @JvmField var testStatus: TestStatusJson? = null
}
