package login

/** Prefills the domain field at first opening. */
class InitialStateRenderer(private val fragment: LoginFragment) : (String) -> Unit {
    override fun invoke(domain: String) {
        if (domain.isNotEmpty() && fragment.binding.editDomain.text.isEmpty()) fragment.binding.editDomain.setText(domain)
    }
}
