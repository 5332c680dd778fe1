package app.question.view

/** The state of a question's rendered view. */
interface QuestionViewState
