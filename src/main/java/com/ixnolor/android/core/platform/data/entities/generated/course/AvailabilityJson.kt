package com.ixnolor.android.core.platform.data.entities.generated.course

/**
 * When a course can be taken: start and end time (ISO-8601) and the time zone they are in.
 */
class AvailabilityJson {
    @JvmField var startsAt: String? = null
    @JvmField var endsAt: String? = null
    @JvmField var timeZone: String? = null
}
