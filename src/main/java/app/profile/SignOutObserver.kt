package app.profile

/** Closes any open sheet when the user signs out. */
class SignOutObserver(private val fragment: ProfileFragment) : (Unit) -> Unit {
    override fun invoke(signedOut: Unit) {
        fragment.bottomSheet?.dismiss()
    }
}
