/*
 * Pairing function for send clicks: drops the click's Unit and returns the email.
 */
package passwordreset

object EmailCombiner : (Unit, String) -> String {
    override fun invoke(unused: Unit, email: String): String = email
}
