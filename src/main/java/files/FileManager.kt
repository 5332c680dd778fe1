package files

import android.content.Context
import java.io.File

/**
 * The app's files on the device: where offline content is kept, and deleting files.
 */
class FileManager(private val context: Context) {

    /** The directory of the content downloaded for offline use. */
    fun offlineDirectory(): String = File(context.filesDir, "offline").path

    /** Deletes the file or directory at [path] (with its contents); true when nothing is left. */
    fun delete(path: String): Boolean = File(path).let { !it.exists() || it.deleteRecursively() }
}
