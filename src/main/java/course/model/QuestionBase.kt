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

}
