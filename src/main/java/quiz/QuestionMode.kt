package quiz

/**
 * The context a question's answers are checked in.
 */
enum class QuestionMode {
    TEST
}
