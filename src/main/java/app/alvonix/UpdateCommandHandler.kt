package app.alvonix

import app.model.DomainUser
import app.util2.AppUtils

/**
 * Pushes the id of the first user of an item update into the users input.
 */
class UpdateCommandHandler(private val presenter: TestViewModel.Inputs) :
    (AppUtils.UpdateCommand) -> Unit {

    override fun invoke(updateCommand: AppUtils.UpdateCommand) {
        if (updateCommand is AppUtils.UpdateCommand.Item) {
            // Only the first item counts, so an empty list or a non-DomainUser first item pushes
            // nothing.
            val user = updateCommand.items.firstOrNull()
            if (user is DomainUser) {
                presenter.users.onNext(user.id)
            }
        }
    }
}
