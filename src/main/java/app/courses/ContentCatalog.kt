package app.courses

import io.reactivex.rxjava3.core.Observable

/**
 * Gives access to the [CatalogEntry] items and the titles of a catalog.
 */
interface ContentCatalog {

    /**
     * A Provider responsible for creating a Content Catalog.
     */
    interface Provider {

        /**
         * Create a Content Catalog.
         *
         * @return The Content Catalog instance.
         */
        fun create(): ContentCatalog
    }

    /**
     * Get page titles to display.
     *
     * @return The list of page titles.
     */
    val titles: List<String>

    /**
     * The catalog entries.
     */
    val outlines: List<CatalogEntry>?

    /**
     * Load the catalog for the given key.
     *
     * @param[key] The page key.
     * @return [Observable] which emits the requested catalog.
     */
    fun loadByKey(key: String): Observable<ContentCatalog>
}
