package app.alvonix

import app.model.DomainUser

/** Hands a tapped user to the view model's selection. */
class UserSelectionMapper(private val viewModel: TestViewModel) : (DomainUser) -> Unit {
    override fun invoke(user: DomainUser) = viewModel.select(user)
}
