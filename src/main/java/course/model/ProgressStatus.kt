/*
 * Enumerates a lesson's progress status, which Lesson can both read and set.
 */
package course.model

enum class ProgressStatus {
    unknown, completed, incomplete, pending, not_attempted, failed
}
