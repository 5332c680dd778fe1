package model

/** The signed-in user's gamification: level, points and badge names. */
class Achievements {
    var level: Int? = null
    var points: Int? = null
    var badges: List<String>? = null
}
