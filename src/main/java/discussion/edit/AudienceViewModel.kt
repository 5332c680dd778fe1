package discussion.edit

import androidx.lifecycle.ViewModel
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicAudienceOptionsJson
import io.reactivex.rxjava3.core.Observable
import messages.MessageRecipient
import navigation.CacheManager
import usecases.DiscussionsUseCase

/** The users and groups a topic goes to: found by the recipient search, picked, handed back to the topic as the screen closes. */
class AudienceViewModel(private val useCase: DiscussionsUseCase, private val navigator: CacheManager) : ViewModel() {

    val picked = ArrayList<MessageRecipient>()

    /** The users and groups whose names hold term; none for an empty term. */
    fun search(term: String): Observable<List<MessageRecipient>> = useCase.getDiscussion(term).map { it.recipients.found() }

    fun pick(recipient: MessageRecipient) {
        if (recipient !in picked) picked.add(recipient)
    }

    /** Hands the picked users' and groups' ids, with their names, to the topic (nothing when none is picked) and closes. */
    fun close() {
        if (picked.isNotEmpty()) navigator.setResult(DiscussionEditViewModel.AUDIENCE_RESULT_KEY, DiscussionTopicAudienceOptionsJson().apply {
            users = picked.filter { it.memberType == "user" }.map { it.id }
            groups = picked.filter { it.memberType == "group" }.map { it.id }
        } to names())
        navigator.back()
    }

    fun names() = picked.joinToString { it.fullName ?: it.name ?: "" }
}
