package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.Named

/**
 * A unit named in a course's rules by its id and name only.
 */
class TerseUnitJson : Named {
    @JvmField var id: Int? = null
    @JvmField var name: String? = null

    override fun getId(): Int? = id
    override fun getName(): String? = name
}
