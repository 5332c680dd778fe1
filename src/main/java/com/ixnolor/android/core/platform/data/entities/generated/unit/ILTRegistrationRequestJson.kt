package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.RegistrationAction

/**
 * Registers the signed-in user for, or unregisters them from, an instructor-led unit.
 */
class ILTRegistrationRequestJson {
    var courseId: Int = 0
    var unitId: Int = 0
    var action: RegistrationAction? = null
}
