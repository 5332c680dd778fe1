/*
 * Declares a generic contract that returns the item at an integer index.
 */
package app.ui

interface IndexedItemProvider<T : Any?> {
    fun getItem(index: Int): T
}
