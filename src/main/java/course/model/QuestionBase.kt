package course.model

interface QuestionBase {
    fun getPosition(): Int?
    fun getSettings(): CourseSettings?
    fun setQuestion(value: Question?)
    fun getNext(): Question?
    fun getTitle(): String?
    fun getType(): QuestionType?
    fun getId(): Int?
    fun getWeight(): Int?
    fun getQuestion(): Question?
    fun getDescription(): String?
    fun getParent(): Question?

}
