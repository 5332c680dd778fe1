/*
 * Stores one scheduled module as a Realm object and answers the Module interface from its fields.
 * Several accessors read fields under other names: getName reads title, getDescription reads
 * summary, getId reads key, and sessionType parses notes as a SessionType name. Progress flags are
 * held as a FlagEntry, set through assignFlags and read through progressSink. sessionList copies
 * the stored SessionRecord list into a plain list on each call.
 */
package app.quiz2

import course.model.Module
import course.model.ProgressSink
import course.model.Schedule
import course.model.Session
import course.model.SessionType
import io.realm.RealmList
import io.realm.RealmObject

open class Multisession : RealmObject(), Module {
    public open var waitlist: Int? = null
    var location: String? = null
    var key: Int = 0
    var enrolled: Int? = null
    var capacity: Int? = null
    var instructor: String? = null
    var title: String? = null
    var summary: String? = null
    var notes: String? = null
    var maxSeats: Int? = null
    /**
     * Read by scheduleInfo(), which gives null unless this record is also a Schedule.
     */
    var schedule: ContentRecord? = null
    var subtitle: String? = null
    var flags: FlagEntry? = null
    var sessions: RealmList<SessionRecord> = RealmList()
    var sortRank: Int? = null
    var registration: Boolean? = null
    var unit: Int? = null
    var avatar: String? = null
    var joinAt: Long? = null

    override fun isRegistered(): Boolean? = registration
    override fun unitId(): Int? = unit
    override fun instructorAvatar(): String? = avatar
    override fun joinFrom(): Long? = joinAt

    override fun subtitleText(): String? {
        return subtitle
    }

    override fun updateWaitlist(v: Int?) {
        waitlist = v
    }

    override fun assignFlags(l: ProgressSink?) {
        // Only a FlagEntry is stored; any other ProgressSink implementation becomes null, so
        // progressSink() then returns null.
        flags = l as? FlagEntry
    }

    override fun progressSink(): ProgressSink? {
        // FlagEntry implements ProgressSink, so this cast succeeds whenever flags is set.
        return flags as? ProgressSink
    }

    override fun enrolledCount(): Int? {
        return enrolled
    }

    override fun locationText(): String? {
        return location
    }

    override fun getDescription(): String? {
        return summary
    }

    override fun getId(): Int {
        return key
    }

    override fun getName(): String? {
        return title
    }

    /**
     * Read by RankComparator; backed by sortRank.
     */
    override fun getRank(): Int? {
        return sortRank
    }

    override fun scheduleInfo(): Schedule? {
        return schedule as? Schedule
    }

    override fun sessionList(): List<Session> {
        // Each element is cast with as, so a SessionRecord that is not a Session throws
        // ClassCastException.
        return sessions.map { it as Session }.toList()
    }

    override fun seatLimit(): Int? {
        return maxSeats
    }

    override fun waitlistCount(): Int? {
        return waitlist
    }

    override fun capacityCount(): Int? {
        return capacity
    }

    override fun instructorName(): String? {
        return instructor
    }

    // Unknown or missing codes yield null
    override fun sessionType(): SessionType? {
        return runCatching { SessionType.valueOf(notes.orEmpty()) }.getOrNull()
    }
}
