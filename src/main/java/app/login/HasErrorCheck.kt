/*
 * True when the Box holds a non-null value.
 */
package app.login

import common.Box

internal object HasErrorCheck : (Box<*>) -> Boolean {
    override fun invoke(it: Box<*>): Boolean {
        return it.value != null
    }
}
