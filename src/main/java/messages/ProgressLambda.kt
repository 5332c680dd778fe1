package messages

/** While a reply is sent, its box and send button are disabled. */
class ProgressLambda(val owner: MessageSingleFragment) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        owner.binding.editTextReply.isEnabled = !loading
        owner.binding.toolbarAttachment.isEnabled = !loading
    }
}
