package dto

import course.model.ResultPolicy

/** The options of a unit or question as sent to the server, copied from its stored settings. */
class OptionsDto {
    @JvmField var maxAttempts: Int? = null
    @JvmField var timeLimit: Int? = null
    @JvmField var passingScore: Int? = null
    @JvmField var randomOrder: Boolean? = null
    @JvmField var showScores: Boolean? = null
    @JvmField var allowSkip: Boolean? = null
    @JvmField var resultPolicy: ResultPolicy? = null
    @JvmField var retries: Int? = null
}
