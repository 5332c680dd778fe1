package messages

/** Keeps each shown message in the view model. */
class StoreMessageAction(val viewModel: MessageViewModel) : (data.Message) -> Unit {
    override fun invoke(message: data.Message) {
        viewModel.state.message = message
    }
}
