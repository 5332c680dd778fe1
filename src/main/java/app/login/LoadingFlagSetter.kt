package app.login

import kotlin.jvm.internal.Lambda

class LoadingFlagSetter(@JvmField val owner: LoginFragment) : Lambda<Boolean>(1), (Boolean) -> Boolean {
    override fun invoke(pending: Boolean): Boolean = owner.run {
        // Records the pending flag. The result is true while pending or whenever login is enabled.
        submitPending = pending
        pending || loginEnabled
    }
}
