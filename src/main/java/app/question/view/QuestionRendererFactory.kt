package app.question.view

import app.model.Answers
import course.model.Course

/**
 * Passing null answers lets the implementation build default answers.
 */
interface QuestionRendererFactory {
    fun createRenderer(course: Course, isPreview: Boolean, isReview: Boolean, answers: Answers?): QuestionSubmitHost
}
