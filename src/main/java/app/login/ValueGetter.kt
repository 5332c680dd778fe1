/*
 * Ignores its argument and returns the view model's firstRun flag.
 */
package app.login

import kotlin.jvm.internal.Lambda

class ValueGetter(
    @JvmField val owner: LoginViewModel,
) : Lambda<Boolean>(1), (Unit) -> Boolean {
    override fun invoke(getter: Unit): Boolean = owner.firstRun
}
