package app.playback

import courselist.CourseListFragment
import courselist.CourseListViewModel

/** A load request of the course list: the current sort state. */
class RefreshCallback(private val fragment: CourseListFragment) : (Unit) -> CourseListViewModel.SortState {
    override fun invoke(unit: Unit) = fragment.viewModel.state.sortState
}
