/*
 * Returns its sort state unchanged, so the fragment can map its filter stream through it.
 */
package courselist

internal object IdentityFunction : (CourseListViewModel.SortState) -> CourseListViewModel.SortState {
    override fun invoke(sortState: CourseListViewModel.SortState): CourseListViewModel.SortState {
        return sortState
    }
}
