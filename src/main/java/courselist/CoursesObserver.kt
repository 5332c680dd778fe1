/*
 * Takes each loaded course list and hands it to the adapter, asking for category headers only when
 * the stored sort type is CATEGORY. It then lets the fragment open any course named by a pending
 * link, once that course is in the adapter.
 */
package courselist

import app.sort.DateRange
import courses.ReviewDetails

internal class CoursesObserver(
    private val fragment: CourseListFragment
) : (List<ReviewDetails>) -> Unit {
    override fun invoke(courses: List<ReviewDetails>) {
                val categorizeHeaders = fragment.viewModel.state.sortState
                    .sortType === DateRange.CATEGORY
                // Populate adapter and optionally categorize items when grouping by category
                fragment.coursesAdapter.setCourses(courses, categorizeHeaders)
                fragment.openLinkedCourse(courses)
            }
}
