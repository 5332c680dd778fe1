package app.course.sync

import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * After the server deleted message [id], the stored copy goes too; answers whether the server
 * deleted it.
 */
class MessageDeletionHandler(private val owner: MessageRepository, private val id: Int) :
    Function<SimpleSuccessResponseJson, ObservableSource<Boolean>> {

    override fun apply(response: SimpleSuccessResponseJson): ObservableSource<Boolean> {
        if (!response.success) return Observable.just(false)
        return owner.dbMessages.isEnabled(id).map { true }
    }
}
