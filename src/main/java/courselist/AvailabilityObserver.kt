/*
 * Acts as a filter for resume taps: an unavailable course shows the unavailable-course dialog and
 * is dropped by returning false, and any other course passes.
 */
package courselist

import courses.ReviewDetails
import com.ixnolor.android.application.R

internal class AvailabilityObserver(
    private val fragment: CourseListFragment
) : (ReviewDetails) -> Boolean {
    override fun invoke(course: ReviewDetails): Boolean {
                return if (course.unavailable) {
                    fragment.dialogPresenter.show(fragment.getString(R.string.course_fragment_course_unavailable))
                    false
                } else {
                    true
                }
            }
}
