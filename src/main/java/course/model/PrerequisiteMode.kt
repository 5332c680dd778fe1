/*
 * Enumerates how prerequisites are judged, as read through Rules.getPrerequisiteMode.
 */
package course.model

enum class PrerequisiteMode {
    unknown, all_units, certain_units, unit_percentage, test_passed
}
