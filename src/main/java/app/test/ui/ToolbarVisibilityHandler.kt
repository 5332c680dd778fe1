/*
 * Hides the bottom toolbar at the end of the test and shows it otherwise.
 */
package app.test.ui

import androidx.core.view.isGone

class ToolbarVisibilityHandler(val owner: TestFragment) : (Boolean) -> Unit {
    override fun invoke(isEndOfTest: Boolean) {
        owner.binding.toolbarBottom.isGone = isEndOfTest
    }
}
