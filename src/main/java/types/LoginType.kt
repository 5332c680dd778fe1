package types

/** How the login screen asks for the domain and credentials. */
enum class LoginType {
    LEGACY_LOGIN,
    USERNAME_PASSWORD,
    USERNAME_PASSWORD_ONLY_WITH_PASSWORD_SSO,
    USERNAME_PASSWORD_ONLY_WITH_FORCED_SSO,
}
