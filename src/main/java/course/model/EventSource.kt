/*
 * Like EventInfo, but adds a validity flag and an EventHolder for its error.
 */
package course.model

interface EventSource {
    fun isValid(): Boolean?
    fun getHolder(): EventHolder?
    fun getEvent_id(): Int?
    fun getSequence(): Int?
    fun getAction(): RegistrationAction?

}
