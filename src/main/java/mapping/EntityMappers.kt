package mapping

import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswerOptionJson
import course.model.AnswerOption

/** Copies of stored entities into the forms sent to the server. */
object EntityMappers {
    /**
     * [list] names keys to leave out; a null list copies every field. [mask] is the callers'
     * default-argument mask and is not read.
     */
    @JvmStatic
    fun toAnswerOptionJson(option: AnswerOption, list: List<String>?, mask: Int): AnswerOptionJson {
        val json = AnswerOptionJson()
        if (list?.contains("key") != true) json.key = option.getKey()
        if (list?.contains("value") != true) json.value = option.getValue()
        if (list?.contains("text") != true) json.text = option.getText()
        if (list?.contains("sort_order") != true) json.sortOrder = option.getSortOrder()
        if (list?.contains("correct") != true) json.correct = option.isCorrect()
        return json
    }
}
