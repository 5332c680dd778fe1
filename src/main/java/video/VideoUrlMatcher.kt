package video

/**
 * Tells YouTube video addresses from other video addresses.
 */
object VideoUrlMatcher {

    private val youTubeUrl = Regex(
        """^(?:https?://)?(?:www\.|m\.)?(?:youtube(?:-nocookie)?\.com/(?:watch\?(?:\S*&)?v=|embed/|v/|shorts/)|youtu\.be/)([A-Za-z0-9_-]{11})"""
    )

    /**
     * The 11-character video id of a YouTube address, or null for any other address or null.
     */
    fun youTubeId(url: String?): String? =
        url?.trim()?.let { youTubeUrl.find(it)?.groupValues?.get(1) }
}
