package model

/** The status of a course in the profile's course statistics. */
enum class ProfileStatus { COMPLETED, IN_PROGRESS, NOT_STARTED, FAILED }
