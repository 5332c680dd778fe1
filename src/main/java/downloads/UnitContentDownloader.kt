package downloads

import files.FileManager
import okhttp3.Call

/**
 * Downloads units' content files for offline use, one at a time. Pausing lets nothing new start;
 * cancelling the running download puts it back with the pending ones; clearing forgets every
 * download and deletes the offline files.
 */
class UnitContentDownloader(private val fileManager: FileManager) {

    /** A download waiting or running: the call fetching the unit's file. */
    private class Download(val unitId: Int, val call: Call)

    private val pending = ArrayDeque<Download>()
    private var running: Download? = null

    @Volatile
    var paused = false
        private set

    @Synchronized
    fun pause() {
        paused = true
    }

    @Synchronized
    fun resume() {
        paused = false
    }

    /** Starts the next pending download, unless paused or one is running. */
    @Synchronized
    fun resumePending() {
        if (paused || running != null) return
        val next = pending.removeFirstOrNull() ?: return
        running = next
        next.call.clone().enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: java.io.IOException) = finished(next)
            override fun onResponse(call: Call, response: okhttp3.Response) {
                response.use { body ->
                    val target = java.io.File(fileManager.offlineDirectory(), next.unitId.toString())
                    target.parentFile?.mkdirs()
                    body.body?.byteStream()?.use { input -> target.outputStream().use { input.copyTo(it) } }
                }
                finished(next)
            }
        })
    }

    /** Stops the running download; it waits with the pending ones again. */
    @Synchronized
    fun cancelRunning() {
        val current = running ?: return
        current.call.cancel()
        running = null
        pending.addFirst(Download(current.unitId, current.call.clone()))
    }

    /** Forgets every download and deletes the offline files. */
    @Synchronized
    fun clear() {
        running?.call?.cancel()
        running = null
        pending.clear()
        fileManager.delete(fileManager.offlineDirectory())
    }

    @Synchronized
    private fun finished(download: Download) {
        if (running === download) running = null
        resumePending()
    }
}
