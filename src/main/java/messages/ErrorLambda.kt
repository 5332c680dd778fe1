package messages

/** Shows a failure in the error dialog. */
class ErrorLambda(val owner: MessageSingleFragment) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        owner.dialogManager.showError(error)
    }
}
