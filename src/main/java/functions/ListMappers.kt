package functions

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import common.Box
import course.model.Lesson
import course.model.Timestamps
import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.functions.Function

/**
 * List mappings of the course repository.
 */
object ListMappers {
    /** The stored unit views, as a plain list. */
    @JvmField
    val units = Function<List<Timestamps>, List<Timestamps>> { it.toList() }

    /** The answer to starting a test: the test unit as it now is; a failed start gives an empty box. */
    @JvmField
    val testResults = Function<Notification<List<CourseUnitJson>>, Box<Lesson>> { Box(it.value?.firstOrNull()) }
}
