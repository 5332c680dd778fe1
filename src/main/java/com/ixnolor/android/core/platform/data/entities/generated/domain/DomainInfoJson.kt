package com.ixnolor.android.core.platform.data.entities.generated.domain

/**
 * What the server tells about a domain before signing in: its name and title, the REST address
 * of the domain, single sign-on and branches (and the branch asked for, if any).
 */
class DomainInfoJson {
    var name: String? = null
    var title: String? = null
    var url: String? = null
    var ssoSettings: SsoSettingsJson? = null
    var branches: List<BranchJson>? = null
    var selectedBranch: BranchJson? = null
}
