/*
 * Declares one lookup that emits Box-wrapped strings for a given key.
 */
package unit

import common.Box
import io.reactivex.rxjava3.core.Observable

interface ContentFetcher {
    fun fetchContent(key: String): Observable<Box<String>>
}
