/*
 * Decides whether a user's answers to a question are correct and passes the verdict to the emitter
 * given to f. Match questions go through a helper from the validator's factory, which evaluates
 * the normalized question text. That outcome is routed to the emitter's next, error and complete
 * handlers. Every other type is graded synchronously by check against the question's choices,
 * solution and scoring, and that result is emitted once before completion.
 */
package app.sync

import app.rx.state.EmitterNextConsumer
import j3.SwitchComparator
import mk.StringUtil
import course.model.AnswerOption
import course.model.Question
import course.model.QuestionType
import app.playback.SwitchCallback
import app.playback.SwitchErrorCallback

class AnswerValidationEmitter(val questionType: QuestionType, val validator: QuestionAnswerValidator, val question: Question, val answers: AnswerOption) : rl.l_2<Boolean> {
    override fun f(emitter: rl.k_2<Boolean>) {
        // Match is never graded by check. A null question text is replaced by an empty string
        // before evaluation.
        if (questionType == QuestionType.Match) {
            val text = question.text()
            cm.z_2(validator.fillGapsHelperFactory.create().evaluate(if (text == null) "" else StringUtil.normalize(text)), SwitchCallback(answers, 13)).z(EmitterNextConsumer(emitter), SwitchErrorCallback(emitter, 13), EmitterCompleteAction(emitter))
        } else {
            val createEmitter = emitter as cm.d_2.a_2<Boolean>
            createEmitter.a(check())
            createEmitter.onComplete()
        }
    }
    // Grades the answers locally for every question type except Match.
    private fun check(): Boolean {
        when (questionType) {
            QuestionType.MultipleOne -> {
                // A selected option is one whose value is "on" in any letter case, or "1". Only
                // the keys of selected options are kept.
                val userAnswers = answers.items().filter { it.getValue().lowercase() == "on" || it.getValue() == "1" }.map { it.getKey() }.toMutableList()
                // Each choice marked correct must be found in the selection, and one occurrence is
                // removed per match. E.g. with correct {a, c}, the selection [a, c] ends empty and
                // passes, [a, b, c] leaves b and fails, and [a] misses c and fails at once.
                for (option in question.choices()?.items() ?: emptyList()) { if (option.getValue().lowercase() == "on" || option.getValue() == "1") { val idx = userAnswers.indexOf(option.getKey()); if (idx > -1) userAnswers.removeAt(idx) else return false } }
                return userAnswers.isEmpty()
            }
            QuestionType.Match -> return false
            QuestionType.FreeText, QuestionType.ExtendedFreeText -> {
                val options = question.solution()?.items()
                // With no solution keywords defined, any answer passes.
                if (options.isNullOrEmpty()) return true
                val userAnswer = answers.items().firstOrNull()?.getValue()
                val requiredPoints = question.scoring()?.passingScore()
                if (userAnswer == null || requiredPoints == null) { print("****** ERROR: When validating user answer - question data is missing."); return false }
                var userPoints = 0
                for (opt in options) {
                    val word = opt.keyword(); val points = opt.points(); val shouldContain = opt.mustContain()
                    if (word == null || points == null || shouldContain == null) { print("****** ERROR: When validating user answer - question data is missing."); continue }
                    // The keyword must appear as a whole word, in any letter case.
                    val contains = StringUtil.find(userAnswer, "\\b$word\\b", 0, setOf(RegexOption.IGNORE_CASE)) != null
                    // Points are earned when the keyword's presence matches mustContain. E.g.
                    // "cat" (must contain, 2 points) and "dog" (must not contain, 1 point) give
                    // the answer "A Cat sat" 3 points, which meets a passing score of 3.
                    if ((shouldContain && contains) || (!shouldContain && !contains)) userPoints += points
                }
                return requiredPoints <= userPoints
            }
            QuestionType.DragAndDrop -> {
                val userAnswers = answers.items(); val correct = question.solution()?.items()
                if (correct == null || correct.size != userAnswers.size) { validator.log.error("****** ERROR: When validating user answer - question data is missing.", null); return false }
                val correctMap = LinkedHashMap<String, String>(); var i = 0
                // Solution items are read as consecutive pairs, first key to second key. E.g. [a,
                // x, b, y] gives a to x and b to y.
                while (i < correct.size) { correctMap[correct[i].getKey()] = correct[i + 1].getKey(); i += 2 }
                i = 0
                // User pairs may come in any order, but each must match. A matched entry is
                // removed so the same source cannot count twice. E.g. [b, y, a, x] passes and [a,
                // y, b, x] fails at the first pair.
                while (i < userAnswers.size) { val c = correctMap[userAnswers[i].getKey()]; if (c == null || c != userAnswers[i + 1].getKey()) return false; correctMap.remove(userAnswers[i].getKey()); i += 2 }
                return true
            }
            QuestionType.Order -> {
                // The solution is sorted with SwitchComparator.ORDER, so the user's items must
                // match that order key by key.
                val userAnswers = answers.items(); val correct = question.solution()?.items()?.sortedWith(SwitchComparator.ORDER)
                if (correct != null && correct.size == userAnswers.size) { var i = 0; while (i < correct.size) { if (userAnswers[i].getKey() != correct[i].getKey()) return false; ++i }; return true }
                print("****** ERROR: When validating user answer - question data is missing."); return false
            }
            QuestionType.Random -> return false
            QuestionType.LikertScale -> return true
        }
    }
}
