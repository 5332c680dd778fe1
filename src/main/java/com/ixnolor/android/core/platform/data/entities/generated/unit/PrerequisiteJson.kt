package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.Score

/**
 * A prerequisite in a course's rules, read as a [Score].
 */
class PrerequisiteJson : Score {
    @JvmField var rawScore: Int? = null
    @JvmField var scoreText: String? = null
    @JvmField var total: Int? = null

    override fun getRawScore(): Int? = rawScore
    override fun getScoreText(): String? = scoreText
    override fun getTotal(): Int? = total
}
