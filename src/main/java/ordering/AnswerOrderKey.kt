package ordering

import course.model.AnswerOption

/** Orders answer options by their sort order: the right sequence of an order question. */
object AnswerOrderKey : Comparator<AnswerOption> {
    override fun compare(a: AnswerOption, b: AnswerOption): Int = compareValues(a.getSortOrder(), b.getSortOrder())
}
