/*
 * A callable that stores the given lesson as the fragment view model's current unit.
 */
package testreport

import course.model.Lesson

internal class StateUpdater(
  private val controller: TestReportFragment,
  private val openedLesson: Lesson
                          ) : () -> Unit {
  override fun invoke() {
    controller.viewModel.state.unit = openedLesson
  }
}
