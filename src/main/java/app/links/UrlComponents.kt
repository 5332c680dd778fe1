package app.links

/**
 * A link's path, and whether it must be prefixed with the first component of its URL.
 */
class UrlComponents(@JvmField var path: String?, @JvmField val needsPrefix: Boolean)
