package content.types

import course.model.QuestionType

/** The question types a test can hold: those the app renders and scores (all but Random and LikertScale). */
val testQuestionTypes: List<QuestionType> = listOf(
    QuestionType.MultipleOne,
    QuestionType.Match,
    QuestionType.FreeText,
    QuestionType.ExtendedFreeText,
    QuestionType.DragAndDrop,
    QuestionType.Order
)

/** The question types a survey can hold: those without a right answer to match. */
val surveyQuestionTypes: List<QuestionType> = listOf(
    QuestionType.MultipleOne,
    QuestionType.FreeText,
    QuestionType.ExtendedFreeText,
    QuestionType.LikertScale
)
