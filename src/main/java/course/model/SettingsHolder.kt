/*
 * Declares a holder through which a lesson reaches its NestedSettings.
 */
package course.model

interface SettingsHolder {
    fun settings(): NestedSettings?
}
