package login

/** A domain submit hides the info line until the domain loads. */
class SubmitInfoMapper(private val vm: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(unit: Unit): Boolean = false
}
