/*
 * Implements AttachmentApi. Uploads go to the server API, and each response is reduced to an id
 * and item pair. Per-category cache limits come from a fixed table that is built lazily.
 */
package app.courses.units

import android.net.Uri
import domain.AttachmentApi
import files.CacheLimit
import files.FileCategory
import files.IndexedItem
import io.reactivex.rxjava3.core.Observable
import limits.SizeLimit
import api.ServerApi

class AttachmentRepository(
    private val serverAPI: ServerApi
) : AttachmentApi {

    /**
     * Built on first access. Message, discussion and assignment files get 10, 20 and 200 MiB; for
     * example, 10L * 1024 * 1024 = 10,485,760 bytes.
     */
    private val categoryLimits: Lazy<Map<FileCategory, CacheLimit>> = lazy {
        mapOf(
            FileCategory.message to SizeLimit(10L * 1024 * 1024),
            FileCategory.discussion to SizeLimit(20L * 1024 * 1024),
            FileCategory.assignment to SizeLimit(200L * 1024 * 1024)
        )
    }

    override fun uploadFile(
        category: FileCategory,
        fileUri: String?
    ): Observable<Pair<Int, IndexedItem>> {
        return serverAPI
            .upload(category, Uri.parse(fileUri))
            .map { response -> Pair(response.id, response.item) }
    }

    override fun getCacheForCategory(category: FileCategory): Observable<CacheLimit> {
        // A category missing from the table falls back to the same 10 MiB limit as messages; the
        // single value is emitted and the stream completes.
        return Observable.just(
            categoryLimits.value[category] ?: SizeLimit(10L * 1024 * 1024)
        )
    }
}
