package answers

import course.model.Question
import dto.AnswersDto

/** Copies of stored answers into the form sent to the server. */
object AnswerConverters {
    /**
     * [list] names keys to leave out ("answers", "order"); a null list copies every field. [mask]
     * is the default-argument mask of the callers and is not read.
     */
    @JvmStatic
    fun toAnswersDto(question: Question, list: List<String>?, mask: Int): AnswersDto {
        val dto = AnswersDto()
        if (list == null || !list.contains("answers")) {
            dto.answers = question.getAnswers().toList()
        }
        if (list == null || !list.contains("order")) {
            dto.order = question.getOrder()?.toList()
        }
        return dto
    }
}
