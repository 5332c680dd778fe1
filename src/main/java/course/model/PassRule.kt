/*
 * Enumerates the values CourseSettings.getPassRule can return, always or passed.
 */
package course.model

enum class PassRule {
    always, passed
}
