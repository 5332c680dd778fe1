/*
 * Passes a string through unchanged, as a (String) -> String function.
 */
package app.login

object IdentityString : (String) -> String {
    override fun invoke(it: String): String {
        return it
    }
}
