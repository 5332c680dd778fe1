/*
 * Keeps only Boxes whose value is not null, so that PostValueMapper's cast succeeds.
 */
package app.discussion.comment

import ji.Box

object HasValueFilter : (Box<*>) -> Boolean {
    override fun invoke(value: Box<*>) = value.value != null
}
