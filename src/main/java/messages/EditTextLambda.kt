package messages

/** Enables the send button while the reply has text. */
class EditTextLambda(val owner: MessageSingleFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        owner.binding.toolbarAttachment.buttonSend.isEnabled = text.isNotBlank()
    }
}
