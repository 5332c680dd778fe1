/*
 * Declares one scheduled session of a module: its type, place, capacity, enrolment and waitlist
 * counts, scoring bounds, start time and linked content item.
 */
package course.model

interface Session {
    fun getCode(): String?
    fun getLocation(): String?
    fun getCapacity(): Int?
    fun getSessionType(): SessionType
    /**
     * Like getCapacity, this is nullable, so counting free seats needs a default for each of the
     * two values.
     */
    fun getEnrolled(): Int?
    fun getRank(): Int?
    fun getWaitlistSize(): Int?
    fun getSubject(): String?
    fun isOpen(): Boolean?
    fun getDescription(): String?
    fun getId(): Int
    fun getName(): String?
    fun getUrl(): String?
    fun getContentItem(): ContentItem?
    fun getMaxScore(): Int?
    fun getMinScore(): Int?
    fun getWeight(): Int?
    fun getTitle(): String?
    fun getVenue(): String?
    fun getDuration(): Int?
    fun getSequence(): Int?
    /** When it starts, in epoch seconds. */
    fun getStartTime(): Long?
}
