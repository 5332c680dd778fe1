/*
 * Enumerates the answer types that Question and Submission read, including unknown.
 */
package course.model

enum class AnswerType {
    unknown, textbox, file
}
