package model

import com.ixnolor.android.core.platform.data.entities.generated.domain.DomainInfoJson
import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson

/** A domain as the login screen shows it: its name, branches, single sign-on address and settings. */
class DomainInfo(val json: DomainInfoJson) {
    val name: String get() = json.name ?: ""
    val branches: List<BranchJson>? get() = json.branches
    val branchPrompt: String? = null
    val ssoUrl: String? get() = json.ssoSettings?.url?.takeIf { json.ssoSettings?.enabled == true }
    val settings: Settings? = null

    /** Domain settings the login screen reads. */
    class Settings(val showErrorsInDialog: Boolean)
}
