package app.auth

/** How the login pop-up signs in: to a domain (free, customer or given domain) or locally. */
enum class LoginType {
    FREE,
    CUSTOMER,
    DOMAIN,
    LOCAL,
}
