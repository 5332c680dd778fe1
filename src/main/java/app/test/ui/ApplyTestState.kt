/*
 * Writes a test's page index and total into the view model's progress. It makes the given
 * presenter active through a weak reference, so the view model does not keep it reachable.
 */
package app.test.ui

import unittest.ReminderPresenter
import java.lang.ref.WeakReference

class ApplyTestState(
    val owner: TestFragment,
    val index: Int,
    val total: Int,
    val test: ReminderPresenter
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.progress.index = index
        owner.viewModel.progress.total = total
        owner.viewModel.activePresenter = WeakReference(test)
    }
}
