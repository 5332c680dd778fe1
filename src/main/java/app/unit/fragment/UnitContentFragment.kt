/*
 * Shows a unit's HTML content in a text view whose link taps go to a ContentLinkOpener. The
 * content is filled when the view is created and again on refreshContent, and the unit timer
 * starts whenever the page is displayed.
 */
package app.unit.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.ContentLinkOpener
import app.ui.LinkClickMovementMethod
import app.unit.UnitPageFragment
import com.ixnolor.android.application.R
import content.types.getHtmlContent

/** The page of a unit shown as its HTML content; links in it open through the app. */
class UnitContentFragment : BaseUnitFragment(R.layout.fragment_unit_content) {

    /**
     * The unit is read through the parent page's state on each call, so it is null when the parent
     * is not a UnitPageFragment or has no page state.
     */
    override val unitState = UnitState { (parentFragment as? UnitPageFragment)?.pageViewModel?.pageState?.unit }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        view.findViewById<TextView>(R.id.text_unit_content).movementMethod = LinkClickMovementMethod(ContentLinkOpener(view.context))
        refreshContent()
        super.onViewCreated(view, bundle)
    }

    override fun handleDisplay() {
        super.handleDisplay()
        startUnitTimer()
    }

    override fun refreshContent() {
        view?.findViewById<TextView>(R.id.text_unit_content)?.setHtmlText(unitState.currentUnit()?.getHtmlContent().orEmpty())
    }
}
