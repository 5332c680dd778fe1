package course.model

/** Whether the instructor graded the learner (the progress carries a score). */
fun Schedule.hasGrade(): Boolean = getProgress()?.getCompleted() != null

/** The session the learner is registered for. */
fun Schedule.registeredSession(): Module? = getModules()?.firstOrNull { it?.isRegistered() == true }

fun Schedule.isRegistered(): Boolean = registeredSession() != null

/** Whether the date has ended. */
fun Session.isFinished(now: Long = System.currentTimeMillis() / 1000): Boolean =
    (getStartTime() ?: 0L) + (getDuration() ?: 0) * 60L <= now

/** The earliest date of the session the learner is registered for. */
fun Schedule.firstDate(): Session? = registeredSession()?.sessionList().orEmpty()
    .filter { it.getStartTime() != null }.minByOrNull { it.getStartTime()!! }
