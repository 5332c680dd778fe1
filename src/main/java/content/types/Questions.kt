package content.types

import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson
import course.model.Lesson

/** A test's questions, as the server sent them. */
fun Lesson.getQuestions(): List<UnitQuestionJson>? = getSubItems()?.filterIsInstance<UnitQuestionJson>()
