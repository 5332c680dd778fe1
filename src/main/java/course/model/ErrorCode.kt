/*
 * Enumerates the error codes an EventHolder can report, including unknown.
 */
package course.model

enum class ErrorCode {
    unknown, invalid_action, session_full, session_expired, user_not_in_session, invalid_permissions
}
