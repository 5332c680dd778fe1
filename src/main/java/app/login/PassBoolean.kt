/*
 * Ignores the unit argument and returns the boolean unchanged.
 */
package app.login

internal object PassBoolean : (Unit, Boolean) -> Boolean {
    override fun invoke(void: Unit, b: Boolean): Boolean {
        return b
    }
}
