package model

/** The signed-in user's course counts by status, as the server sends them with the profile. */
class Profile {
    var completedCourses: Int? = null
    var inProgressCourses: Int? = null
    var notStartedCourses: Int? = null
    var notPassedCourses: Int? = null

    /** Each status's share of all the user's courses, in whole percent. */
    fun percentages(): Map<ProfileStatus, Int> {
        val counts = mapOf(
            ProfileStatus.COMPLETED to (completedCourses ?: 0),
            ProfileStatus.IN_PROGRESS to (inProgressCourses ?: 0),
            ProfileStatus.NOT_STARTED to (notStartedCourses ?: 0),
            ProfileStatus.FAILED to (notPassedCourses ?: 0),
        )
        val total = counts.values.sum()
        return counts.mapValues { if (total == 0) 0 else it.value * 100 / total }
    }
}
