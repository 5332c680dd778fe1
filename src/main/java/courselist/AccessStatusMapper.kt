/*
 * Maps a tapped course to its access status as shared state; a course with granted access is
 * opened during the call.
 */
package courselist

import app.rx.state.SharedObservable
import app.rx.state.toState
import app.util2.AppUtils
import courses.ReviewDetails

/** Checks whether a tapped course may be opened. */
internal class AccessStatusMapper(private val viewModel: CourseListViewModel) :
    (ReviewDetails) -> SharedObservable<AppUtils, CourseListViewModel.StatusEvent> {
    override fun invoke(course: ReviewDetails) = viewModel.accessStatus(course).toState()
}
