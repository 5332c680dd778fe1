/*
 * Passes only boxes whose value is non-null.
 */
package app.discussion.comment

import app.rx.state.Box

internal object HasResultFilter2
: (
    Box<*>
) -> Boolean {
    override fun invoke(it: Box<*>): Boolean {
        return (it.value != null)
    }
}
