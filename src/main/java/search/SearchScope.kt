package search

/**
 * Where a search was made; recent searches are kept per scope.
 */
enum class SearchScope {
    /** The search over courses, units and shared files together. */
    UNIFIED
}
