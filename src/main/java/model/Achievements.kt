package model

import ui.UserProfile

/** The signed-in user's gamification: level, points and badge names. */
class Achievements : UserProfile.Achievements {
    var level: Int? = null
    var points: Int? = null
    var badges: List<String>? = null

    override fun level(): Int? = level

    override fun points(): Int? = points

    override fun badges(): List<String>? = badges

    override fun badgesNumber(): Int? = badges?.size
}
