package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * The instructor of an instructor-led unit.
 */
class InstructorJson {
    var id: Int = 0
    var name: String? = null
    var settingsViewEnabled: Boolean? = null
    var displayName: String? = null
    var requiresSettings: Boolean? = null
}
