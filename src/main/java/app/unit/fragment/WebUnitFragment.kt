/*
 * Loads a web unit's launch address into a web view with JavaScript and DOM storage enabled, and
 * exposes a WebUnitPresenter's SCORM API to the page as window.API. When the content finishes its
 * SCORM run, the run is sent through a CompletionEvent. The status it returns for this unit tells
 * the enclosing UnitFragment whether the unit was completed.
 */
package app.unit.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.config.AppConfig
import app.unit.UnitPageFragment
import app.unit.UnitViewModel
import app.webunit.WebUnitPresenter
import callbacks.CompletionEvent
import course.model.ProgressStatus
import com.ixnolor.android.application.R
import course.model.Section
import org.koin.android.ext.android.inject
import time.currentTimestamp

/** The page of a web or SCORM unit: its content in a web view; a SCORM run's end is reported to the server. */
class WebUnitFragment : BaseUnitFragment(R.layout.fragment_unit_web) {

    override val unitState = UnitState { (parentFragment as? UnitPageFragment)?.pageViewModel?.pageState?.unit }
    private val config: AppConfig by inject()
    private val updates: CompletionEvent.Factory by inject()
    /**
     * Taken when the fragment is constructed, and passed on as the SCORM run's start time.
     */
    private val startedAt = currentTimestamp()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        val unit = unitState.currentUnit()
        // JavaScript interface calls arrive on a WebView background thread, so the finish callback
        // is posted to the view before it reaches the fragments.
        val presenter = WebUnitPresenter(unit?.getPath(), config.restApiBaseUrl()) { scorm -> view.post { onScormFinished(scorm) } }
        view.findViewById<WebView>(R.id.web_view_unit).run {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            addJavascriptInterface(presenter.scormApi, "API")
            // Nothing is loaded when the unit has no path or when the path cannot form a URL
            // against the REST base.
            presenter.launchUrl()?.let { loadUrl(it.toString()) }
        }
        super.onViewCreated(view, bundle)
    }

    override fun handleDisplay() {
        super.handleDisplay()
        startUnitTimer()
    }

    /** Reports the SCORM run; the screen then reloads its units. */
    private fun onScormFinished(scorm: Section) {
        val unitId = unitState.currentUnit()?.getId() ?: return
        // Reporting stops silently when there is no unit id, or when no course id is found on the
        // grandparent UnitFragment.
        val courseId = (parentFragment?.parentFragment as? app.unit.UnitFragment)?.viewModel()?.state?.courseId ?: return
        updates.create(unitId, { result ->
            val done = UnitViewModel.ResultDone(unitId, UnitViewModel.ResultDone.Result(result.statuses[unitId.toString()]?.getStatus() == ProgressStatus.completed))
            (parentFragment?.parentFragment as? app.unit.UnitFragment)?.onUnitCompleted(done)
        }, null).onScormCompletion(courseId, scorm, startedAt, null)
    }
}
