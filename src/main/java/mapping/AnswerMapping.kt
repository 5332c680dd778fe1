package mapping

import app.helpers.UtilityHelpers
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import course.model.Question

/** The answer in the server's form. */
fun Question.toJson(): AnswersJson = UtilityHelpers.toAnswersJson(this, null, 1)
