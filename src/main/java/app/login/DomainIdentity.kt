/*
 * Ignores the Boolean and returns the domain string unchanged.
 */
package app.login

internal object DomainIdentity : (Boolean, String) -> String {
    override fun invoke(flag: Boolean, domainValue: String) = domainValue
}
