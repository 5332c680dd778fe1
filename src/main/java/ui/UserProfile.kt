package ui

import model.Profile

/** The signed-in user's profile as the profile screen shows it. */
interface UserProfile {
    /** First and last name, else the username. */
    fun fullName(): String
    fun email(): String?
    fun avatarUrl(): String?
    fun isAdmin(): Boolean
    fun achievements(): Achievements?

    /** The user's course statistics. */
    fun profileStats(): Profile?

    /** Level, points and badges the user earned. */
    interface Achievements {
        fun level(): Int?
        fun points(): Int?
        fun badges(): List<String>?
        fun badgesNumber(): Int?
    }
}
