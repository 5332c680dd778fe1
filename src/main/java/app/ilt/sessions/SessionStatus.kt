package app.ilt.sessions

/** Where the learner stands with an instructor-led unit, or with one of its sessions. */
sealed class SessionStatus {
    /** Open for registration. */
    object SessionStatusAvailable : SessionStatus()

    /** Registered; the dates are still to come. */
    object SessionStatusFull : SessionStatus()

    /** Registered and every date is over; the instructor's grade is still to come. */
    object SessionStatusCancelled : SessionStatus()

    /** Graded and passed, with the instructor's reply. */
    class SessionStatusWarning(val grade: Int, val text: String) : SessionStatus()

    /** Graded and not passed, with the instructor's reply. */
    class SessionStatusLabeled(val grade: Int, val text: String) : SessionStatus()
}
