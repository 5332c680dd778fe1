/*
 * Returns the given boolean unchanged.
 */
package app.login

internal object UnboxBoolean : (Boolean) -> Boolean {

    override fun invoke(o: Boolean) = o
}
