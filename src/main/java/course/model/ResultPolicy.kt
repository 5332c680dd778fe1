/*
 * Enumerates the values CourseSettings.getResultPolicy can return.
 */
package course.model

enum class ResultPolicy {
    never, always, failed
}
