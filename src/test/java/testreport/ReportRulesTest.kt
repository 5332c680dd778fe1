/*
 * Builds a one-question test unit from JSON with the Gson in the Koin container, has
 * VideoUrlSource turn it into report HTML, and checks that, with show_answers_on_pass set, the
 * right answer is marked only when the status is completed, not when it is failed.
 */
package testreport

import android.os.Looper
import app.data.StubServerTest
import app.ui.VideoUrlSource
import com.google.gson.Gson
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.QuestionJson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import units.CourseUnits

/** The report's rules on what it reveals. */
@RunWith(RobolectricTestRunner::class)
class ReportRulesTest : StubServerTest() {

    /** The report of a one-question test (right answers shown on pass) where the learner picked the wrong option. */
    private fun report(status: String): String {
        val gson = GlobalContext.get().get<Gson>()
        val unit = gson.fromJson("""{"id": 9, "type": "test", "status": "$status", "test_settings": {"show_answers_on_pass": true}}""", CourseUnitJson::class.java)
        CourseUnits.setQuestions(unit, gson.fromJson("""{"questions": [{"id": 1, "type": "MultipleOne", "text": "Pick A",
            "answers": [{"key": "a", "text": "A", "correct": true}, {"key": "b", "text": "B", "correct": false}], "user_answers": {"answers": [{"key": "b"}]}}]}""", QuestionJson::class.java))
        // fetchUrl gives an observable that test() subscribes to; the loop runs main-looper tasks
        // for up to 10 seconds until a value arrives, and single() then requires exactly one.
        val html = GlobalContext.get().get<VideoUrlSource>().fetchUrl(unit).test()
        val end = System.currentTimeMillis() + 10_000
        while (html.values().isEmpty() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        return html.values().single()!!
    }

    @Test
    fun theRightAnswersShowOnlyOnceTheTestIsPassed() {
        assertFalse(report("failed").contains("icon-correct"))
        // The learner's wrong pick b is the same in both reports; only the completed status adds
        // the correct icon before A.
        assertTrue(report("completed").contains("<span class=\"icon-correct\"></span>A</p>"))
    }
}
