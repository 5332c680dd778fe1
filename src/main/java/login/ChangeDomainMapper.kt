package login

/** Change domain asks for the domain form. */
class ChangeDomainMapper : (Unit) -> LoginViewModel.Screen {
    override fun invoke(unit: Unit): LoginViewModel.Screen = LoginViewModel.Screen.Domain

    companion object {
        @JvmField
        val INSTANCE = ChangeDomainMapper()
    }
}
