/*
 * Maps any Boolean to Unit, discarding the value.
 */
package admin

object IgnoreBooleanAction : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {

    }
}
