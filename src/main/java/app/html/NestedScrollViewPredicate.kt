/*
 * A function object that returns true only when the given value is a NestedScrollView.
 */
package app.html

import androidx.core.widget.NestedScrollView

object NestedScrollViewPredicate : (Any?) -> Boolean {
    override fun invoke(candidate: Any?): Boolean = candidate is NestedScrollView
}
