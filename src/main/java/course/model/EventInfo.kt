/*
 * Declares a registration event's id, sequence number and register or unregister action.
 */
package course.model

interface EventInfo {
    fun getEvent_id(): Int?
    fun getSequence(): Int?
    fun getAction(): RegistrationAction?

}
