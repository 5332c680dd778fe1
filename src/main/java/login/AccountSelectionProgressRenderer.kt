package login

/** Blocks the screen while a saved account signs in. */
class AccountSelectionProgressRenderer(private val fragment: LoginFragment) : (Boolean) -> Unit {
    override fun invoke(inProgress: Boolean) {
        fragment.setActivityNavigation(inProgress)
    }
}
