package app.profile

/** Shows an error of the profile screen in a dialog. */
class ErrorsObserver(private val fragment: ProfileFragment) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        fragment.dialogManager.showError(error)
    }
}
