/*
 * Lists the possible course access states as a sealed class, so a when over them can cover each
 * case without an else branch. Objects stand for reasons that carry no data, while data classes
 * carry the delay flags, the prerequisite score groups or the course availability.
 */
package course.model

import course.availability.CourseAvailability

sealed class CourseAccessState {
    object AccessGranted : CourseAccessState()

    data class AccessDeniedDelayedAvailability(
        val delayAvailability: Flags?
    ) : CourseAccessState()

    data class AccessDeniedPrerequisitesRule(
        val prerequisites: List<List<Score>>
    ) : CourseAccessState()

    object AccessDeniedLocked : CourseAccessState()
    object AccessDeniedNotStarted : CourseAccessState()
    object AccessDeniedExpired : CourseAccessState()

    /**
     * Unlike AccessDeniedExpired and AccessDeniedNotStarted, this state and
     * CourseAccessPendingStart carry the availability, which may be null.
     */
    data class CourseAccessExpired(
        val availability: CourseAvailability?
    ) : CourseAccessState()

    object AccessDeniedUnknown : CourseAccessState()

    data class CourseAccessPendingStart(
        val availability: CourseAvailability?
    ) : CourseAccessState()

    object AccessDeniedPaused : CourseAccessState()
    object AccessDeniedInactive : CourseAccessState()
    object AccessDeniedNoSubscription : CourseAccessState()
    object AccessDeniedRetake : CourseAccessState()
    object AccessDeniedWaiting : CourseAccessState()
    object AccessDeniedFull : CourseAccessState()
}
