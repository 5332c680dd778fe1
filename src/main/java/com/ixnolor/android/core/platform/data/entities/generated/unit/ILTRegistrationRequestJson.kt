package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.EventInfo
import course.model.RegistrationAction

/**
 * Registers the signed-in user for, or unregisters them from, an instructor-led unit.
 */
class ILTRegistrationRequestJson : EventInfo {
    var courseId: Int = 0
    var unitId: Int = 0
    @JvmField var action: RegistrationAction? = null
    /** The session of the unit. */
    var sessionId: Int = 0

    override fun getEvent_id(): Int? = sessionId
    override fun getSequence(): Int? = unitId
    override fun getAction(): RegistrationAction? = action
}
