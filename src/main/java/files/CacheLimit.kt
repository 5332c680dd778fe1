package files

/**
 * The largest file accepted for an upload category.
 */
interface CacheLimit {
    /** The limit in bytes. */
    val bytes: Long
}
