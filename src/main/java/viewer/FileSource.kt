package viewer

/** Where the file viewer takes a file from. */
sealed class FileSource {
    /** A file at a remote [url], shown under [fileName]. */
    data class Remote(val url: String, val fileName: String) : FileSource()
}
