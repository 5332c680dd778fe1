package course.model

/**
 * getId and sessionList are the only getters that never return null. updateWaitlist and assignFlags
 * accept null.
 */
interface Module {
    fun subtitleText(): String?
    fun assignFlags(l: ProgressSink?)
    fun sessionType(): SessionType?
    fun getRank(): Int?
    fun locationText(): String?
    fun progressSink(): ProgressSink?
    fun getDescription(): String?
    fun getId(): Int
    fun getName(): String?
    fun scheduleInfo(): Schedule?
    fun sessionList(): List<Session>
    fun seatLimit(): Int?
    fun waitlistCount(): Int?
    fun enrolledCount(): Int?
    fun capacityCount(): Int?
    fun instructorName(): String?
    fun updateWaitlist(v: Int?)
    /** Whether the signed-in user is registered for it. */
    fun isRegistered(): Boolean?
    /** The unit it belongs to, the instructor's picture and when a webinar opens (epoch seconds). */
    fun unitId(): Int?
    fun instructorAvatar(): String?
    fun joinFrom(): Long?
}
