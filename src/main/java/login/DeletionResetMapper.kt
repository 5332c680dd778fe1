package login

import users.UserAccount

/** A deleted account asks for the saved accounts again. */
class DeletionResetMapper : (UserAccount) -> Unit {
    override fun invoke(account: UserAccount) = Unit

    companion object {
        @JvmField
        val INSTANCE = DeletionResetMapper()
    }
}
