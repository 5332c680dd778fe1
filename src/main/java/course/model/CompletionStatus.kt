/*
 * Enumerates a unit's completion outcome, as reported by UnitDetail.completionStatus.
 */
package course.model

enum class CompletionStatus {
    unknown, completed, failed
}
