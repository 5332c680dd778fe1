package com.ixnolor.android.core.platform.data.entities.generated.domain

import portal.Branch

/**
 * A branch of a domain: its id, name and its own domain name.
 */
class BranchJson : Branch {
    override var name: String? = null
    var id: Int = 0
    var domain: String? = null

    /** The server names a branch only once, so its name is what is shown. */
    override val displayName: String?
        get() = name
}
