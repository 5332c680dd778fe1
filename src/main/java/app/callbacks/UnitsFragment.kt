/*
 * Lists a course's units and keeps one marked, from selectionState and the latest units. A tap
 * sets the state to Pending, marks that row and passes the event to the pager adapter's
 * unitSelectedListener; a long press goes to the host's clearUnitSubject. Each new units list goes
 * into the adapter, then the mark is restored and scrolled to. A denied unit resets the state to
 * Idle, shows a dialog for its status and moves the mark back to the default row.
 */
package app.callbacks

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.access.UnitAccessStatusHelper
import app.coursedetails.CourseDetailsPageFragment
import app.units.UnitPagerAdapter
import io.reactivex.rxjava3.kotlin.addTo
import itemstate.ItemState
import org.koin.android.ext.android.inject
import units.UnitsScreen

/**
 * The units list of a course: the unit picked stays marked; before any is picked, the first one
 * not completed is. A picked unit opens once its access is granted, else a dialog tells why not.
 */
class UnitsFragment : CourseDetailsPageFragment() {

    lateinit var viewModel: ReviewPresenter
    var selectionState: ReviewState = ReviewState.Idle
    var items: List<ItemState>? = null
    private val adapter = UnitsAdapter()
    private val accessHelper: UnitAccessStatusHelper by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a CourseDetailsFragment parent nothing is wired up.
        val host = host ?: return
        viewModel = host.courseDetailsViewModel
        binding.recycler.adapter = adapter
        adapter.unitClicks.hide().subscribe { event ->
            selectionState = ReviewState.Pending(event)
            // The event's unitId is used as the row to mark.
            updateSelection(true, event.unitId)
            (host.binding.viewPager.adapter as? UnitPagerAdapter)?.unitSelectedListener?.invoke(event)
        }.addTo(disposables)
        // Long presses are passed to the host as they are.
        adapter.unitLongClicks.hide().subscribe { host.clearUnitSubject.onNext(it) }.addTo(disposables)
        // Lists and denials are subscribed only inside the host's callback for "units".
        host.runWhenReady("units") { flags ->
            flags.units.subscribe { units ->
                items = units
                adapter.units = units
                // After each new list the mark is put back and scrolled to; when there is no row
                // to mark, neither happens.
                selectedPosition()?.let {
                    updateSelection(true, it)
                    binding.recycler.scrollToPosition(it)
                }
            }.addTo(disposables)
            // A denied check drops the pick; the dialog's text and icon come from the helper for
            // the result's status.
            flags.deniedUnits.subscribe { result ->
                selectionState = ReviewState.Idle
                host.dialogManager.show(accessHelper.messageFor(result.status), icon = accessHelper.iconFor(result.status))
                // With the state back to Idle this marks the first row that is not starred.
                selectedPosition()?.let { updateSelection(true, it) }
            }.addTo(disposables)
        }
    }

    /** The picked unit's position, else the first unit's not completed (starred), else none. */
    private fun selectedPosition(): Int? = when (val state = selectionState) {
        is ReviewState.Selected -> state.clickEvent?.unitId
        is ReviewState.Pending -> state.clickEvent?.unitId
        // With starred flags true, true, false this gives 2; when every row is starred,
        // indexOfFirst gives -1 and the result is null.
        ReviewState.Idle, is ReviewState.Empty -> items?.indexOfFirst { !it.starred }?.takeIf { it > -1 }
    }

    /**
     * When selected is false the adapter's mark is cleared, whatever index is given.
     */
    fun updateSelection(selected: Boolean, index: Int) {
        adapter.selectedPosition = if (selected) index else RecyclerView.NO_POSITION
    }
}
