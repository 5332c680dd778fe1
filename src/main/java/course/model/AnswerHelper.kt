/*
 * Looks up a question's answer by key, and splits its answers into two alternating lists.
 */
package course.model

import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson

/**
 * Scans in list order and returns the first answer whose key matches; a null key or no match
 * returns null.
 */
fun findAnswer(question: Question, key: String?): AnswerOption? {
    if (key == null) return null

    for (answer in (question as AnswersJson).getAnswers()) {
        if (answer.getKey() == key) return answer
    }
    return null
}

// Splits the answers into those at even and those at odd positions.
fun splitAnswers(question: Question): Pair<List<AnswerOption>, List<AnswerOption>> {
    val left = mutableListOf<AnswerOption>()
    val right = mutableListOf<AnswerOption>()

    // Five answers give left indexes 0, 2, 4 and right indexes 1, 3.
    for (i in 0..question.getAnswers().size - 1 step 2) {
        left.add(question.getAnswers()[i])
        if (question.getAnswers().size > i + 1) {
            right.add(question.getAnswers()[i + 1])
        }
    }
    return Pair(left, right)
}
