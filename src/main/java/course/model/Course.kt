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
}
