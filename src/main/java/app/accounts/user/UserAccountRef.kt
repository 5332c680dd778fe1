package app.accounts.user

/** Names a stored account as the account store keys it: its username and domain address. */
data class UserAccountRef(val username: String, val fullDomainUrl: String)
