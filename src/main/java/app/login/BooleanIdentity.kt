/*
 * Returns its Boolean argument unchanged, for use wherever a (Boolean) -> Boolean is needed.
 */
package app.login

internal object BooleanIdentity : (Boolean) -> Boolean {
    override fun invoke(it: Boolean) = it
}
