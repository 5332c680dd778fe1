package units

import android.widget.Button
import androidx.annotation.StringRes
import io.reactivex.rxjava3.functions.Consumer

/**
 * The unit screen's side of a unit page: its bottom button and its event sink. The screen that
 * hosts the pages implements it; a page finds it as its parent fragment.
 */
interface UnitPresenter {
    val button: Button
    val events: Consumer<UnitAction>

    fun setButtonText(@StringRes text: Int)

    /** The button moves on to the next unit. */
    fun showNext()

    /** The button starts the unit again. */
    fun showRetry()
}

/** What a unit page tells the unit screen. */
sealed class UnitAction {
    sealed class UnitEvent : UnitAction() {
        object UnitDismissed : UnitEvent()
    }
}
