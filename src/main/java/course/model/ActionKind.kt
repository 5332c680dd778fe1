/*
 * Enumerates the kinds of action a lesson reports through getAction.
 */
package course.model

enum class ActionKind {
    unknown,
    browse,
    checkbox,
    time,
    question,
    accept,
    upload,
    other,
    automatic,
}
