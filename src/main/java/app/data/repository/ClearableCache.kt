/*
 * Declares one no-argument clear operation for an implementing cache.
 */
package app.data.repository

interface ClearableCache {
    fun clear()
}
