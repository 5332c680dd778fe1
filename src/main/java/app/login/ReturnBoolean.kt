/*
 * Drops the Unit argument and returns the Boolean one unchanged.
 */
package app.login

object ReturnBoolean : (Unit, Boolean) -> Boolean {
    override fun invoke(unit: Unit, booleanValue: Boolean): Boolean {
        return booleanValue
    }
}
