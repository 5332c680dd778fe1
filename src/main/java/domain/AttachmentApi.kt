package domain

import files.CacheLimit
import files.FileCategory
import files.IndexedItem
import io.reactivex.rxjava3.core.Observable

/**
 * Uploading files to attach to messages, discussions and assignments.
 */
interface AttachmentApi {
    /** Uploads the file at [fileUri]; answers the new file's id and the stored file. */
    fun uploadFile(category: FileCategory, fileUri: String?): Observable<Pair<Int, IndexedItem>>

    /** The size limit of uploads of [category]. */
    fun getCacheForCategory(category: FileCategory): Observable<CacheLimit>
}
