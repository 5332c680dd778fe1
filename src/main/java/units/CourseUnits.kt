package units

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.QuestionJson
import course.model.ContentType
import course.model.Lesson

/**
 * Rules about a course's units.
 */
object CourseUnits {
    fun isTest(unit: Lesson): Boolean = unit.getType() == ContentType.test

    /** Keeps a test's decrypted [questions] on the unit (a unit from the server). */
    fun setQuestions(unit: Lesson, questions: QuestionJson) {
        (unit as? CourseUnitJson)?.questions = questions
        unit.subItems.run { clear(); addAll(questions.questions) }
    }
}
