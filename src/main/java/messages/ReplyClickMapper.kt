package messages

import app.rx.state.SharedObservable
import app.upload.AttachedFileInfo
import app.util2.AppUtils

/** A send click: the reply's text and attached file at that moment. */
class ReplyClickMapper(val owner: MessageSingleFragment) : (Unit) -> SharedObservable<AppUtils, Pair<String, AttachedFileInfo?>> {
    override fun invoke(click: Unit): SharedObservable<AppUtils, Pair<String, AttachedFileInfo?>> =
        SharedObservable.just(owner.binding.editTextReply.text.toString() to owner.binding.toolbarAttachment.attachments.firstOrNull())
}
