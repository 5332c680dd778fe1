package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * A test unit's questions, as decrypted from [CourseUnitJson.questionsEncrypted].
 */
class QuestionJson {
    var questions: List<UnitQuestionJson> = emptyList()
}
