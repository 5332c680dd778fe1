package app.question.mode

/** Where a question is answered. */
enum class QuestionMode {
    TEST
}
