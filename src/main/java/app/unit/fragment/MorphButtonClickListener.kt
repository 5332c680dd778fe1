package app.unit.fragment

import android.view.View
import app.unit.UnitFragment
import app.unit.UnitPresenter
import app.unit.UnitViewModel

/** The complete button of a unit: disables itself and reports the unit completed, timed from [startTime]. */
class MorphButtonClickListener(private val presenter: UnitPresenter, private val startTime: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        view.isEnabled = false
        presenter.sendEvent(UnitFragment.UnitEvent.UnitCompleted(UnitViewModel.ResultInfo(startTime, null, false)))
    }
}
