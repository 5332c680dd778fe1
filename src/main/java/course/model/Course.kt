package course.model

interface Course {
    fun getBanner(): String?
    fun getStudentCount(): Int?
    fun getSettings(): CourseSettings?
    fun getFirstQuestion(): Question?
    fun getQuestion(): Question?
    fun getSubtitle(): String?
    fun getType(): QuestionType?
    fun getId(): Int?
    fun getVersion(): Int?
    fun getQuestionBases(): List<QuestionBase>?
    fun getSummary(): String?
    fun getRootQuestion(): Question?
    /** The question text, its plain-text form, the offered, correct and given answers, the score and weight. */
    fun getText(): String?
    fun getTextSimplified(): String?
    fun getAnswers(): Question?
    fun getCorrectAnswers(): Question?
    fun getUserAnswers(): Question?
    fun getUserScore(): Float?
    fun getWeight(): Float?
    fun getFeedback(): String?
    /** The group of options the question draws its answers from. */
    val optionGroup: Question?
}
