/*
 * Realm record behind a Session. Each getter returns one stored field unchanged. The one exception
 * is getSessionType, which parses typeName into a SessionType and never returns null. Nullable
 * fields read back as null when unset. The id and the start time are the only fields not passed
 * through as they stand: the id defaults to 0, and the start time is read through an
 * expression-bodied getter.
 */
package app.quiz2

import course.model.ContentItem
import course.model.Session
import course.model.SessionType
import io.realm.RealmObject

/**
 * Realm-backed Session, one meeting of a Multisession. typeName holds the session type name; an
 * unknown or missing name reads back as SessionType.unknown, since getSessionType never returns
 * null. The content item is held as it was given.
 */
open class SessionRecord : RealmObject(), Session {
    var sessionCode: String? = null
    var place: String? = null
    var seats: Int? = null
    var typeName: String? = null
    var enrolledCount: Int? = null
    var sortRank: Int? = null
    var waitlisted: Int? = null
    var topic: String? = null
    /**
     * Nullable, so isOpen returns null rather than false for a session whose open state was never
     * set.
     */
    var open: Boolean? = null
    var details: String? = null
    /**
     * Non-null with default 0, so a record that was never given an id reports 0 from getId.
     */
    var sessionId: Int = 0
    var sessionName: String? = null
    var link: String? = null
    var content: ContentItem? = null
    /**
     * Score bounds and weight are stored independently; nothing checks that scoreMin is at most
     * scoreMax.
     */
    var scoreMax: Int? = null
    var scoreMin: Int? = null
    var scoreWeight: Int? = null
    var heading: String? = null
    var venueName: String? = null
    var minutes: Int? = null
    var sequenceNumber: Int? = null
    var startsAt: Long? = null

    override fun getStartTime(): Long? = startsAt

    override fun getCode(): String? {
        return sessionCode
    }

    override fun getLocation(): String? {
        return place
    }

    override fun getCapacity(): Int? {
        return seats
    }

    override fun getSessionType(): SessionType {
        // valueOf matches constant names exactly. A null name becomes "", which throws, as does
        // any unmatched name; runCatching turns both into SessionType.unknown.
        return runCatching { SessionType.valueOf(typeName.orEmpty()) }.getOrDefault(SessionType.unknown)
    }

    override fun getEnrolled(): Int? {
        return enrolledCount
    }

    override fun getRank(): Int? {
        return sortRank
    }

    override fun getWaitlistSize(): Int? {
        return waitlisted
    }

    override fun getSubject(): String? {
        return topic
    }

    override fun isOpen(): Boolean? {
        return open
    }

    override fun getDescription(): String? {
        return details
    }

    override fun getId(): Int {
        return sessionId
    }

    override fun getName(): String? {
        return sessionName
    }

    override fun getUrl(): String? {
        return link
    }

    override fun getContentItem(): ContentItem? {
        return content
    }

    override fun getMaxScore(): Int? {
        return scoreMax
    }

    override fun getMinScore(): Int? {
        return scoreMin
    }

    override fun getWeight(): Int? {
        return scoreWeight
    }

    override fun getTitle(): String? {
        return heading
    }

    override fun getVenue(): String? {
        return venueName
    }

    override fun getDuration(): Int? {
        return minutes
    }

    override fun getSequence(): Int? {
        return sequenceNumber
    }
}
