package functions

import com.ixnolor.android.core.platform.data.entities.generated.course.CourseSharedFilesResponseJson
import courses.SharedFile
import io.reactivex.rxjava3.functions.Function

/**
 * The files of a course's shared-files answer (none when the answer has no list).
 */
class TopicMapper : Function<CourseSharedFilesResponseJson, List<SharedFile>> {
    override fun apply(response: CourseSharedFilesResponseJson): List<SharedFile> = response.sharedFiles ?: emptyList()

    companion object {
        @JvmField
        val instance = TopicMapper()
    }
}
