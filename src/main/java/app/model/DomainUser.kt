package app.model

/** A user of the domain as the users list shows them. */
class DomainUser(val id: Int, val name: String, val lastName: String?, val avatarUrl: String?)
