package app.webunit

import android.webkit.JavascriptInterface
import app.quiz2.IltViewModel
import course.model.Section
import java.net.URL

/**
 * A web or SCORM unit's page: the address its content is launched from (the unit's URL read
 * against [baseUrl]) and, for SCORM content, the SCORM 1.2 run-time API the content calls as
 * `window.API`; finishing the run hands its data to [onFinish].
 */
class WebUnitPresenter(private val unitUrl: String?, private val baseUrl: String, private val onFinish: (Section) -> Unit) {

    class LauncherState {
        var url: URL? = null
    }

    val launcherState = LauncherState()

    /** The launch address; null when the unit has none. */
    fun launchUrl(): URL? = unitUrl?.let { runCatching { URL(URL(baseUrl), it) }.getOrNull() }.also { launcherState.url = it }

    val scormApi = ScormApi()

    /** The SCORM 1.2 API: values the content sets are kept until it finishes. */
    inner class ScormApi {
        private val values = HashMap<String, String>()
        private var finished = false

        @JavascriptInterface fun LMSInitialize(arg: String) = "true"
        @JavascriptInterface fun LMSGetValue(key: String) = values[key].orEmpty()
        @JavascriptInterface fun LMSSetValue(key: String, value: String): String {
            values[key] = value
            return "true"
        }
        @JavascriptInterface fun LMSCommit(arg: String) = "true"
        @JavascriptInterface fun LMSGetLastError() = "0"
        @JavascriptInterface fun LMSGetErrorString(code: String) = ""
        @JavascriptInterface fun LMSGetDiagnostic(code: String) = ""

        /** Ends the run once: its data goes to the presenter's listener. */
        @JavascriptInterface fun LMSFinish(arg: String): String {
            if (!finished) {
                finished = true
                onFinish(IltViewModel().apply {
                    lessonStatus = values["cmi.core.lesson_status"]
                    lessonLocation = values["cmi.core.lesson_location"]
                    suspendData = values["cmi.suspend_data"]
                    sessionTime = values["cmi.core.session_time"]
                    totalTime = values["cmi.core.total_time"]
                })
            }
            return "true"
        }
    }
}
