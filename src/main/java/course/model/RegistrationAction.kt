/*
 * Enumerates a registration event's action, register or unregister.
 */
package course.model

enum class RegistrationAction {
    unknown, register, unregister
}
