/*
 * Enumerates a download's stages, splitting paused and completed into finer variants.
 */
package course.model

enum class DownloadStatus {
    not_downloaded, queued, downloading, post_processing, paused, paused_with_error_will_retry, paused_with_error_will_not_retry, completed, completed_but_refreshing, completed_metadata_only
}
