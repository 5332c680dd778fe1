package app.courses

/**
 * This Entity describes Content Catalog item.
 */
class CatalogEntry {

    /**
     * JvmField makes title a plain public field for Java callers, with no getter or setter.
     */
    @JvmField
    var title: String? = null

    @JvmField
    var order = 0

    @JvmField
    var count = 0

    @JvmField
    var url: String? = null

    /**
     * Pairs of a number and a text.
     */
    @JvmField
    var items: List<Pair<Int, String>> = emptyList()

    /**
     * Starts out as the same list as [items].
     */
    @JvmField
    var extras: List<Pair<Int, String>> = items
}
