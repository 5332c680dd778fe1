package course

import course.model.Score
import io.realm.RealmObject

/** A prerequisite of a stored [Course]: the course to complete first, and how far it is. */
open class CoursePrerequisite : RealmObject(), Score {
    @JvmField var rawScore: Int? = null
    @JvmField var scoreText: String? = null
    @JvmField var total: Int? = null

    override fun getRawScore(): Int? = rawScore
    override fun getScoreText(): String? = scoreText
    override fun getTotal(): Int? = total

    companion object {
        fun from(score: Score) = CoursePrerequisite().apply {
            rawScore = score.getRawScore()
            scoreText = score.getScoreText()
            total = score.getTotal()
        }
    }
}
