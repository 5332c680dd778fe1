/*
 * Stores the given message in the view model's state when invoked.
 */
package messages

import data.Message

class SetMessageLambda(val owner :MessageSingleFragment, val message: Message):()->Unit {
    override fun  invoke () {
        owner.messageViewModel.state.message = message
    }
}
