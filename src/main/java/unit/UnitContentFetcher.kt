/*
 * Declares one lookup that emits UnitContent for a content type, tracking, category, unit and
 * path.
 */
package unit

import course.model.ContentType
import io.reactivex.rxjava3.core.Observable

interface UnitContentFetcher {
    fun fetchUnit(contentType: ContentType, trackingId: String, categoryId: String, unitId: String, path: String): Observable<UnitContent>
}
