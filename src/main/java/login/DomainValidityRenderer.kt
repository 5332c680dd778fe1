package login

/** Enables the domain submit button once a domain is typed. */
class DomainValidityRenderer(private val fragment: LoginFragment) : (Boolean) -> Unit {
    override fun invoke(valid: Boolean) {
        fragment.binding.buttonDomainSubmit.isEnabled = valid
    }
}
