package app.login

import common.Box

/**
 * Passes only boxes holding a non-null value, so empty boxes are dropped.
 */
internal object HasValueFilter : (Box<*>) -> Boolean {

    override fun invoke(it: Box<*>): Boolean {
        return it.value != null
    }
}
