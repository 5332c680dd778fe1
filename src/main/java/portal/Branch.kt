package portal

/**
 * A branch of a domain, as chosen when signing in.
 */
interface Branch {
    val name: String?
    val displayName: String?
}
