package com.ixnolor.android.core.platform.data.entities.generated.domain

/**
 * A branch of a domain: its id, name and its own domain name.
 */
class BranchJson {
    var name: String? = null
    var id: Int = 0
    var domain: String? = null
}
