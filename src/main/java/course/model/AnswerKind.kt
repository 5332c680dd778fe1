/*
 * Enumerates how a unit's answer is given, as a file or typed text.
 */
package course.model

enum class AnswerKind {
    file, textbox
}
