package question.dragdrop

import android.webkit.JavascriptInterface
import an.U0
import com.ixnolor.android.core.domain.entities.unit.Answer
import com.ixnolor.android.core.domain.entities.unit.Answers
import com.ixnolor.android.core.domain.entities.unit.findAnswer
import com.ixnolor.android.core.domain.entities.unit.splitAnswers
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import extensions.toAnswersJson
import logging.Logger
import question.QuestionViewModel
import schedulers.SchedulerProvider
import serialization.JsonSerialization

/**
 * Helper class for Drag & Drop answers, providing the methods for setting and getting the answers in the view.
 *
 * Communication with the view is needed because the questions uses a javascript script executed on a webview to
 * show the answers and to allow the user select his answer.
 *
 * To make this communication easier, we use this class as a java interface in the javascript code, which makes it
 * possible to notify this class about the selected answer from the javscript code.
 */
class DragDropAnswers(
        private val log: Logger,
        private val jsonSerialization: JsonSerialization,
        private val schedulers: SchedulerProvider) : QuestionViewModel() {

    private var answersKey = ""
    private var answersLabel = ""
    private var _userAnswers: Answers = AnswersJson()

    override var userAnswers: Answers by this::_userAnswers

    /**
     * Called by the javascript code when the user updates the selected answer
     */
    @JavascriptInterface
    @Suppress("UNCHECKED_CAST")
    fun idPairsUpdatedByUser(idPairsJson: String?) {
        // Called from the page script on a web view thread, not the main thread. A null or
        // unparsable payload, or pairs whose elements are not strings, is caught and logged, and
        // the previous answers stay in place.
        try {
            val idPairs = jsonSerialization.fromJson(idPairsJson ?: "", List::class.java) as? List<List<String>> ?: return
            _userAnswers = idPairs.buildUserAnswers()
        } catch (throwable: Throwable) {
            log.error(throwable, "Could not parse answer id pairs from Javascript.")
        }
    }

    /**
     * True whenever the number of chosen answers differs from the question's answer count. With no
     * question data, the count is compared with 0.
     */
    override fun hasChanges() = userAnswers.answers.size != questionData?.question?.answers?.answers?.size ?: 0

    /**
     * Converts a list of answer id pairs to user answers
     */
    fun List<List<String>>.buildUserAnswers(): Answers {
        val course = questionData?.question
        val questionAnswers = course?.answers

        val uiAnswers = questionAnswers?.toAnswersJson()
        // Without the question's answers there is nothing to match ids against, so the result is
        // empty but keeps the current order.
        if (uiAnswers == null) {
            val allAnswers = AnswersJson().apply {
                answers = emptyList()
                perParent = true
                _order = userAnswers.order
            }
            return allAnswers
        }

        // The question's answers are split into the two columns, and ids are matched against each
        // column separately.
        val answerColumns = uiAnswers.splitAnswers()
        val firstOptions = answerColumns.first
        val secondOptions = answerColumns.second
        val answers = this

        val firstUserAnswers = AnswersJson().apply {
            this.answers = firstOptions
            this.perParent = true
        }

        val secondUserAnswers = AnswersJson().apply {
            this.answers = secondOptions
            this.perParent = true
        }

        val userAnswerList = mutableListOf<Answer>()

        // Pairs arrive sorted by their colour index. The page does not say which column each id
        // belongs to, so both ids are tried in each column. Each pair adds at most one answer per
        // column, first column first.
        for (pair in answers) {
            val firstAnswerId = pair.first()
            val secondAnswerId = pair.getOrNull(1)
            val firstUserAnswer = firstUserAnswers.findAnswer(firstAnswerId) ?: firstUserAnswers.findAnswer(secondAnswerId)
            if (firstUserAnswer != null) {
                userAnswerList.add(firstUserAnswer.U0())
            }

            val secondUserAnswer = secondUserAnswers.findAnswer(firstAnswerId) ?: secondUserAnswers.findAnswer(secondAnswerId)
            if (secondUserAnswer != null) {
                userAnswerList.add(secondUserAnswer.U0())
            }
        }

        val allUserAnswers = AnswersJson().apply {
            this.answers = userAnswerList
            this.perParent = userAnswers.perParent
            this._order = userAnswers.order
        }

        return allUserAnswers
    }
}
