package functions

import com.ixnolor.android.core.platform.data.entities.generated.course.SharedFileJson
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageSearchRecipientsJson
import courses.SharedFile
import io.reactivex.rxjava3.functions.Function
import recipients.SearchRecipients

/**
 * Mappings of search answers.
 */
object SearchMappers {
    /** The shared files found. */
    @JvmField
    val ratings = Function<List<SharedFileJson>, List<SharedFile>> { it }

    /** The recipients found. */
    @JvmField
    val recipients = Function<MessageSearchRecipientsJson, SearchRecipients> { it }
}
