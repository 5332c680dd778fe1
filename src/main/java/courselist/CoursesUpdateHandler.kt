package courselist

/** After the courses change order, shows the list from its top. */
internal class CoursesUpdateHandler(private val fragment: CourseListFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.view != null) fragment.binding.recyclerViewCourses.scrollToPosition(0)
    }
}
