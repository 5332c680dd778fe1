package app.login

import com.ixnolor.android.core.domain.entities.user.UserAccountEntry

internal object IgnoreUiEvent : (UserAccountEntry) -> Unit {

    /**
     * No-op; the account entry is received and discarded.
     */
    override fun invoke(it: UserAccountEntry) { }
}
