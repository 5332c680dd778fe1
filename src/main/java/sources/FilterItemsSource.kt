/*
 * An Observable source that, on each subscription, opens a Realm and runs LoadFolderItems in it.
 * It hands LoadFolderItems the repository, the message id, the folder and the emitter, and
 * LoadFolderItems does the reading and the emitting.
 */
package sources

import app.download.LoadFolderItems
import app.download.RealmItemRepository
import app.helpers.withRealm
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import messages.Message
import messages.MessageType

/**
 * Reads the stored messages of [folder] (only message [id] when given), newest first.
 */
class FilterItemsSource(
    private val repository: RealmItemRepository,
    private val id: Int?,
    private val folder: MessageType,
    private val kind: Int
) : ObservableOnSubscribe<List<Message>> {

    override fun subscribe(emitter: ObservableEmitter<List<Message>>) {
        withRealm(LoadFolderItems(repository, id, folder, emitter))
    }
}
