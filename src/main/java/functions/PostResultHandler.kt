package functions

import app.course.sync.MessageRepository
import com.ixnolor.android.core.platform.data.entities.generated.message.SingleMessageResponseJson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The server's answer to posting a message: a message the server took is stored (its text made
 * plain) and answered as (true, its id); otherwise (false, 0).
 */
class PostResultHandler(private val owner: Any, private val kind: Int) :
    Function<SingleMessageResponseJson, ObservableSource<Pair<Boolean, Int>>> {

    override fun apply(response: SingleMessageResponseJson): ObservableSource<Pair<Boolean, Int>> {
        val repository = owner as MessageRepository
        val message = response.data
        if (!response.success || message == null) return Observable.just(Pair(false, 0))
        repository.stripHtml(listOf(message))
        return repository.dbMessages.addFilter(message).map { Pair(true, message.id) }
    }
}
