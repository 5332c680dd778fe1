/*
 * Builds list rows for instructor-led sessions. factory.from turns a Module into one row per date,
 * sorted by start time, and nests the later dates under the first row. The computed properties
 * format each row's day, month, time and colours from its timestamp in seconds. The extensions at
 * the end give the session screens short names for Schedule, Progress, Module, Lesson and Session
 * getters.
 */
package app.ilt.sessions

import android.graphics.Color
import course.model.Lesson
import course.model.Module
import course.model.ProgressStatus
import course.model.Progress
import course.model.Schedule
import course.model.Session
import course.model.isFinished
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

typealias SessionItem = SessionItemModel

/** One date of a session as a list row; the first date of a session carries the later ones in [linkedSessions]. */
data class SessionItemModel(
    val sessionId: Int,
    val unitId: Int,
    val name: String?,
    val description: String?,
    val multisessionName: String?,
    val linkedSessions: List<SessionItemModel>,
    val status: SessionStatus,
    val isWebinar: Boolean,
    val location: String?,
    val timestamp: Long?,
    val duration: Int?,
    val capacity: Int?,
    val registeredUsers: Int,
    val instructorName: String?,
    val instructorAvatar: String?,
    val joinUrl: String?,
    val earliestJoinTime: Int?,
    val hasConcluded: Boolean
) {
    val id: Int get() = sessionId
    /**
     * A null or negative capacity never makes the session full. With a capacity of 20, 20
     * registered users make it full and 19 do not.
     */
    val isSessionFull: Boolean get() = capacity != null && capacity >= 0 && registeredUsers >= capacity
    /**
     * The timestamp is in seconds, so it is scaled to milliseconds. A missing timestamp shows as
     * the start of the epoch.
     */
    private val date: Date get() = Date((timestamp ?: 0L) * 1000L)
    val dayOfMonth: Int get() = Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_MONTH)
    val dateText: String get() = SimpleDateFormat("MMM", Locale.getDefault()).format(date).uppercase()
    val timeText: String get() = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
    /**
     * A concluded date takes precedence over the full status, so a registered session whose date
     * is over is drawn grey.
     */
    val dayBackgroundColor: Int get() = when {
        hasConcluded -> Color.GRAY
        status is SessionStatus.SessionStatusFull -> Color.rgb(46, 125, 50)
        else -> Color.rgb(21, 101, 192)
    }
    val textColor: Int get() = Color.WHITE

    companion object factory {
        /**
         * The session's rows, or null when it has no dates. Only the registered session takes the unit's
         * status; the others stay open for registration.
         */
        fun from(module: Module, status: SessionStatus): SessionItemModel? {
            // Dates without a start time sort first, as 0.
            val dates = module.sessionList().sortedBy { it.getStartTime() ?: 0L }
            val own = if (module.isRegistered() == true) status else SessionStatus.SessionStatusAvailable
            // With several dates, each row is named after its date and the module name moves to
            // multisessionName. A single date keeps the module name as the row name.
            val multi = dates.size > 1
            val rows = dates.map { date ->
                SessionItemModel(
                    module.getId(), module.unitId() ?: 0, if (multi) date.getName() else module.getName(), module.getDescription(),
                    if (multi) module.getName() else null, emptyList(), own, module.sessionType() == course.model.SessionType.webinar,
                    date.getLocation() ?: module.locationText(), date.getStartTime(), date.getDuration(), module.capacityCount(),
                    module.enrolledCount() ?: 0, module.instructorName(), module.instructorAvatar(), date.getUrl(),
                    module.joinFrom()?.toInt(), date.isFinished()
                )
            }
            val first = rows.firstOrNull() ?: return null
            // For example, three dates give the earliest row, which holds the other two in
            // linkedSessions; the nested rows' own linkedSessions stay empty.
            return first.copy(linkedSessions = rows.drop(1))
        }
    }
}

fun Schedule.sessions(): List<Module> = getModules().orEmpty().filterNotNull()

fun Schedule.completion(): Progress? = getProgress()

fun Progress.score(): Int? = getCompleted()

/** The instructor's reply that came with the grade. */
fun Progress.completionDate(): String? = getLabel()

fun Module.events(): List<Session> = sessionList()

fun Module.settings() = progressSink()

val Lesson.progressStatus: ProgressStatus? get() = getProgressStatus()

val Lesson.schedule: Schedule? get() = getSchedule()

val Session.startTime: Long? get() = getStartTime()
