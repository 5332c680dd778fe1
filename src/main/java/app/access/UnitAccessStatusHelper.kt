/*
 * Turns a course access state into the message and icon shown to the user, and turns prerequisite
 * scores into one line of text.
 */
package app.access

import android.content.Context
import com.ixnolor.android.application.R
import course.model.CourseAccessState
import course.model.Score

/** The message, icon and prerequisite names shown when a course or unit cannot be opened. */
class UnitAccessStatusHelper(private val context: Context) {

    /**
     * The when is used as a value without an else, so each access state must have a branch; object
     * states match by equality, states carrying data by is.
     */
    fun messageFor(status: CourseAccessState): String = context.getString(when (status) {
        CourseAccessState.AccessGranted -> R.string.access_granted
        is CourseAccessState.AccessDeniedDelayedAvailability -> R.string.access_denied_delayed
        is CourseAccessState.AccessDeniedPrerequisitesRule -> R.string.access_denied_prerequisites
        CourseAccessState.AccessDeniedLocked -> R.string.access_denied_locked
        // Not-started and pending-start share one message, as do the two expired states.
        CourseAccessState.AccessDeniedNotStarted, is CourseAccessState.CourseAccessPendingStart -> R.string.access_denied_not_started
        CourseAccessState.AccessDeniedExpired, is CourseAccessState.CourseAccessExpired -> R.string.access_denied_expired
        CourseAccessState.AccessDeniedPaused -> R.string.access_denied_paused
        CourseAccessState.AccessDeniedInactive -> R.string.access_denied_inactive
        CourseAccessState.AccessDeniedNoSubscription -> R.string.access_denied_no_subscription
        CourseAccessState.AccessDeniedRetake -> R.string.access_denied_retake
        CourseAccessState.AccessDeniedWaiting -> R.string.access_denied_waiting
        CourseAccessState.AccessDeniedFull -> R.string.access_denied_full
        CourseAccessState.AccessDeniedUnknown -> R.string.access_denied_unknown
    })

    /**
     * Only AccessGranted gets the in-progress icon; every other state shows the denied icon.
     */
    fun iconFor(status: CourseAccessState): Int =
        if (status == CourseAccessState.AccessGranted) R.drawable.ic_course_in_progress else R.drawable.ic_access_denied

    /**
     * Groups are joined by " / " and the scores in a group by ", ", and a missing score text
     * becomes empty: [[A, B], [C]] gives "A, B / C".
     */
    fun nameFor(prerequisites: List<List<Score>>): String =
        prerequisites.joinToString(" / ") { group -> group.joinToString(", ") { it.getScoreText().orEmpty() } }
}
