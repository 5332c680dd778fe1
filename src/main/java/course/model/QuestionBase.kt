package course.model

interface QuestionBase {
    fun passMark(): Int?
    fun settings(): Settings?
    fun assignTertiaryLink(value: Question?)
    fun primaryQuestion(): Question?
    fun startTime(): String?
    fun questionType(): QuestionType?
    fun getId(): Int?
    fun highestScore(): Int?
    fun tertiaryQuestion(): Question?
    fun endTime(): String?
    fun secondaryQuestion(): Question?
    /** The child question's text, plain-text form, offered, correct and given answers, score, options and weight. */
    fun getText(): String?
    fun getTextSimplified(): String?
    fun getAnswers(): Question?
    fun getCorrectAnswers(): Question?
    fun getUserAnswers(): Question?
    fun getUserScore(): Float?
    fun getWeight(): Float?
    fun getOptions(): CourseSettings?
}
