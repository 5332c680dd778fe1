/*
 * Builds the QuestionSubmitHost for a course, given preview and review flags and optional answers.
 */
package app.question.view

import com.ixnolor.android.core.domain.entities.unit.Answers
import course.model.Course

interface QuestionRendererFactory {
    fun create(course: Course, isPreview: Boolean, isReview: Boolean, answers: Answers?): QuestionSubmitHost
}
