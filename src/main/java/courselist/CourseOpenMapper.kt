package courselist

import courses.ReviewDetails

/** Opens the course whose resume button was tapped. */
internal class CourseOpenMapper(private val viewModel: CourseListViewModel) : (ReviewDetails) -> Unit {
    override fun invoke(course: ReviewDetails) = viewModel.openCourse(course)
}
