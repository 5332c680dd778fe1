package operators

import app.course.sync.MessageRepository
import common.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import messages.Message

/**
 * Looks at the messages a folder call answers: an inbox list gives the unread count. As an
 * onErrorResumeNext function (a discussion topic's server call) a failed call ends without a
 * value, so what the stored topic gave stays.
 */
class ErrorHandlers(private val owner: Any?, private val kind: Int) : Consumer<List<Message>>,
    Function<Throwable, ObservableSource<Box<Nothing>>> {

    override fun apply(error: Throwable): ObservableSource<Box<Nothing>> = Observable.empty()

    override fun accept(messages: List<Message>) {
        val repository = owner as MessageRepository
        repository.countUnread(messages)?.let { repository.observeCount().onNext(it) }
    }
}
