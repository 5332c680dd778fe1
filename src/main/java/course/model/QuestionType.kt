/*
 * Enumerates the question formats that a Course or QuestionBase reports.
 */
package course.model

enum class QuestionType {
    MultipleOne,
    Match,
    FreeText,
    ExtendedFreeText,
    DragAndDrop,
    Order,
    Random,
    LikertScale
}
