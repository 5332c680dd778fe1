/*
 * Enumerates whether a session is held in a classroom or as a webinar.
 */
package course.model

enum class SessionType {
    classroom, webinar, unknown
}
