package courselist

/** A pull to refresh or retry tap: the current sort, loaded again from the server. */
internal class Bundleable(private val fragment: CourseListFragment) : (Unit) -> CourseListViewModel.SortState {
    override fun invoke(unit: Unit) = fragment.viewModel.state.sortState.copy(reload = true)
}
