package login

/** A form change asks for the saved accounts again. */
class ScreenResetMapper : (LoginViewModel.Screen) -> Unit {
    override fun invoke(screen: LoginViewModel.Screen) = Unit

    companion object {
        @JvmField
        val INSTANCE = ScreenResetMapper()
    }
}
