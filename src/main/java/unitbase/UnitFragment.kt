package unitbase

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import app.base.BaseFragment
import units.UnitPresenter

/**
 * Base of a unit page with view binding [B] and page model [P]. The unit screen drives it:
 * preload (next to the shown page), display, suspend (swiped away). Display mode 2 is "shown".
 */
abstract class UnitFragment<B, P : UnitFragment.PageModel>(@LayoutRes layoutRes: Int) : BaseFragment(layoutRes) {

    /** A page's state, kept across its views; [displayMode] is 2 while the page is shown, 3 otherwise. */
    abstract class PageModel : ViewModel() {
        var displayMode: Int = 0
        var timerStarted: Boolean = false
    }

    abstract val unitState: P

    /** The unit screen hosting this page, when there is one. */
    val unitPresenter: UnitPresenter?
        get() = parentFragment as? UnitPresenter

    val isDisplayed: Boolean
        get() = unitState.displayMode == 2

    open fun handlePreload() {
        unitState.displayMode = 3
    }

    open fun handleDisplay() {
        unitState.displayMode = 2
    }

    open fun handleSuspend() {
        unitState.displayMode = 3
        unitState.timerStarted = false
    }

    /** Marks the page's time on the unit as running; repeated calls keep it running. */
    fun startUnitTimer() {
        unitState.timerStarted = true
    }
}
