package app.login

/** How the older login view model finds the domain: built in, typed, by branch, or by group. */
enum class LoginType {
    HARDCODED,
    CUSTOM,
    BRANDING,
    GROUPS,
}
