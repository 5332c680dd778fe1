package downloads

import api.ServerApi
import app.config.AppConfig
import app.data.repository.EntryStore
import app.model.ActivityItem
import app.quiz2.UnitAssignmentViewModel
import app.sync2.RefreshTask
import io.reactivex.rxjava3.core.BackpressureStrategy
import course.model.DownloadStatus
import course.model.Lesson
import courses.Course
import files.FileManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import model.DownloadEntry
import model.DownloadState
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.Executors

/**
 * Downloads units' content files for offline use, one at a time. Pausing lets nothing new start;
 * cancelling the running download puts it back with the pending ones; clearing forgets every
 * download and deletes the offline files. Each unit's download status is kept in [store] (written
 * in order on one background thread) and reported by [observeStates] once written. A queued unit
 * is looked up on the server ([serverApi]) for its content's address while downloads may run, and
 * then waits for its turn.
 */
class UnitContentDownloader(
    @JvmField val fileManager: FileManager,
    private val client: OkHttpClient,
    private val config: AppConfig,
    @JvmField val assignments: EntryStore,
    private val serverApi: ServerApi,
) {

    /** The downloads waiting, in order. */
    @JvmField val activities = ArrayDeque<ActivityItem>()
    private var running: ActivityItem? = null
    private var runningCall: Call? = null

    /** Every unit download asked for since the app started, by unit id. */
    private val entries = LinkedHashMap<Int, DownloadEntry>()

    /** The request of each unit's file, kept for retries. */
    private val calls = HashMap<Int, Call>()

    /** The queued units whose content's address is not known yet: their courses, by unit id. */
    private val waiting = LinkedHashMap<Int, Int>()

    private val writer = Schedulers.from(Executors.newSingleThreadExecutor())
    private val states = PublishProcessor.create<DownloadState>().toSerialized()
    private val contents = PublishSubject.create<Int>().toSerialized()

    @Volatile
    var paused = false
        private set

    @Synchronized
    fun pause() {
        paused = true
    }

    /** Lets downloads start again, beginning with the next pending one. */
    @Synchronized
    fun resume() {
        paused = false
        locateWaiting()
        resumePending()
    }

    /** Stops the running download and lets nothing new start. */
    fun pauseAll() {
        pause()
        cancelRunning()
    }

    /** Starts the next pending download, unless paused or one is running. */
    @Synchronized
    fun resumePending() {
        if (paused || running != null) return
        // Downloads marked removed are dropped.
        val next = generateSequence { activities.removeFirstOrNull() }.firstOrNull { !it.removed } ?: return
        running = next
        // The downloader gives every download its unit's id.
        val unitId = checkNotNull(next.trackId)
        val call = next.call.clone()
        runningCall = call
        update(unitId, DownloadStatus.downloading, null)
        call.enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: java.io.IOException) {
                // A cancelled call is dealt with by whoever cancelled it.
                if (!call.isCanceled()) update(unitId, DownloadStatus.paused_with_error_will_retry, null)
                finished(next)
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val target = java.io.File(fileManager.offlineDirectory(), unitId.toString())
                val saved = try {
                    response.use { body ->
                        if (body.isSuccessful) {
                            target.parentFile?.mkdirs()
                            body.body?.byteStream()?.use { input -> target.outputStream().use { input.copyTo(it) } }
                        }
                        body.isSuccessful
                    }
                } catch (e: java.io.IOException) {
                    null
                }
                when (saved) {
                    true -> update(unitId, DownloadStatus.completed, target.path)
                    false -> update(unitId, DownloadStatus.paused_with_error_will_not_retry, null)
                    null -> if (!call.isCanceled()) update(unitId, DownloadStatus.paused_with_error_will_retry, null)
                }
                if (saved == true) contents.onNext(unitId)
                finished(next)
            }
        })
    }

    /** Stops the running download; it waits with the pending ones again. */
    @Synchronized
    fun cancelRunning() {
        val current = running ?: return
        runningCall?.cancel()
        running = null
        runningCall = null
        activities.addFirst(ActivityItem(current.trackId, current.call.clone()))
        current.trackId?.let { update(it, DownloadStatus.queued, null) }
    }

    /** Forgets every download and deletes the offline files. */
    @Synchronized
    fun clear() {
        runningCall?.cancel()
        running = null
        runningCall = null
        activities.clear()
        entries.clear()
        calls.clear()
        waiting.clear()
        fileManager.delete(fileManager.offlineDirectory())
    }

    /**
     * Forgets the downloads of course [courseId]: none of them starts or goes on, and their files
     * and stored statuses are deleted (by [RefreshTask], on the thread that writes the statuses).
     * Emits once done.
     */
    fun deleteForCourse(courseId: Int): Flowable<Unit> = Observable.create<Unit> { emitter ->
        val done = PublishSubject.create<Unit>()
        done.subscribe(emitter::onNext, emitter::tryOnError, emitter::onComplete)
        synchronized(this) {
            val units = entries.values.filter { it.courseId == courseId }.map { it.unitId }.toSet()
            entries.keys.removeAll(units)
            waiting.values.removeAll { it == courseId }
            activities.removeAll { it.trackId in units }
            if (running?.trackId in units) {
                runningCall?.cancel()
                running = null
                runningCall = null
            }
        }
        writer.scheduleDirect(RefreshTask(this, courseId, done))
    }.toFlowable(BackpressureStrategy.LATEST)

    /**
     * Marks the units [contentIds] of course [courseId] as queued; each is fetched once the server
     * gives its content's address. Units already queued, downloading or downloaded keep their status.
     */
    @Synchronized
    fun queue(courseId: Int, contentIds: List<Int>) {
        for (unitId in contentIds) {
            val status = getStatus(unitId).status
            if (status == DownloadStatus.not_downloaded || status == DownloadStatus.paused_with_error_will_retry) {
                entries[unitId] = DownloadEntry(unitId, courseId, status, null)
                update(unitId, DownloadStatus.queued, null)
                waiting[unitId] = courseId
            }
        }
        locateWaiting()
    }

    /**
     * Asks the server for each queued unit whose content's address is not known yet; a unit it
     * answers is downloaded for offline use. While paused (offline) nothing is asked, and a unit
     * the server does not answer is asked again when downloads resume.
     */
    @Synchronized
    private fun locateWaiting() {
        if (paused) return
        for ((unitId, courseId) in waiting.toList()) {
            serverApi.fetchDetailById(unitId, courseId).subscribeOn(Schedulers.io()).subscribe({ unit ->
                synchronized(this) { if (waiting.remove(unitId) != null) start(unitId, courseId, unit.getPath(), true) }
            }, { })
        }
    }

    /**
     * Downloads the content of [unit] of [course]: for offline use ([offlineMode]) its file is
     * fetched; otherwise, or when the unit has no file, only its details are kept
     * (completed_metadata_only). Emits each change of the unit's download until it ends.
     */
    fun download(course: Course, unit: Lesson, offlineMode: Boolean): Observable<DownloadState> {
        val unitId = unit.getId()
        val address = unit.getPath()
        return Observable.create<DownloadState> { emitter ->
            // Listens before the download starts, so no change of it is missed.
            emitter.setDisposable(states.filter { it.entry.unitId == unitId }.subscribe(emitter::onNext, emitter::tryOnError))
            start(unitId, course.id, address, offlineMode)
        }.takeUntil { it.entry.status != DownloadStatus.queued && it.entry.status != DownloadStatus.downloading }
    }

    /** Starts the download of unit [unitId] of course [courseId], whose content is at [address]. */
    @Synchronized
    private fun start(unitId: Int, courseId: Int, address: String?, offlineMode: Boolean) {
        entries[unitId] = getStatus(unitId).copy(courseId = courseId)
        if (!offlineMode || address.isNullOrEmpty()) {
            update(unitId, DownloadStatus.completed_metadata_only, null)
        } else {
            val url = config.restApiBaseUrl().toHttpUrl().resolve(address)
                ?: throw IllegalArgumentException("Not a content address: $address")
            enqueue(unitId, client.newCall(Request.Builder().url(url).build()))
        }
    }

    /** Fetches again the file of unit [unitId] whose download failed or was cancelled; emits once it is queued. */
    fun retry(unitId: Int): Observable<Unit> = Observable.fromCallable {
        synchronized(this) {
            val call = calls[unitId] ?: throw NoSuchElementException("No download of unit $unitId")
            enqueue(unitId, call.clone())
        }
    }

    /** Every change of a unit download, once stored. */
    fun observeStates(): Flowable<DownloadState> = states.onBackpressureBuffer()

    /** The unit downloads asked for since the app started. */
    @Synchronized
    fun getAll(): List<DownloadEntry> = entries.values.toList()

    /** Where the download of unit [unitId] stands, from the stored status when it was not asked for since the app started. */
    @Synchronized
    fun getStatus(unitId: Int): DownloadEntry = entries[unitId] ?: assignments.findDownload(unitId).let {
        DownloadEntry(unitId, it.getGroupId(), it.getStatus() ?: DownloadStatus.not_downloaded, it.getPath())
    }

    /** Emits each time the file of unit [unitId] has been saved. */
    fun observeContent(unitId: Int): Observable<Unit> = contents.filter { it == unitId }.map { }

    /** Stops and forgets the download of unit [unitId]; it counts as not downloaded. */
    @Synchronized
    fun cancel(unitId: Int) {
        waiting.remove(unitId)
        activities.removeAll { it.trackId == unitId }
        if (running?.trackId == unitId) {
            runningCall?.cancel()
            running = null
            runningCall = null
        }
        if (entries.containsKey(unitId)) update(unitId, DownloadStatus.not_downloaded, null)
        resumePending()
    }

    @Synchronized
    private fun enqueue(unitId: Int, call: Call) {
        calls[unitId] = call
        activities.removeAll { it.trackId == unitId }
        activities.addLast(ActivityItem(unitId, call))
        update(unitId, DownloadStatus.queued, null)
        resumePending()
    }

    /** Sets the status of unit [unitId] (and its file's path, when given), stores it, then reports it. */
    @Synchronized
    private fun update(unitId: Int, status: DownloadStatus, path: String?) {
        val known = entries[unitId] ?: DownloadEntry(unitId, 0, status, null)
        val entry = known.copy(status = status, path = path ?: known.path)
        entries[unitId] = entry
        writer.scheduleDirect {
            // The stored record keeps its other fields (such as its place in the queue).
            val record = assignments.getPage(unitId).firstOrNull() ?: UnitAssignmentViewModel().also {
                it.id = unitId
                it.unitId = unitId
                it.isDownloadable = true
            }
            if (entry.courseId != 0) record.groupId = entry.courseId
            record.status = status
            entry.path?.let { record.path = it }
            assignments.addEntry(record)
            states.onNext(DownloadState(entry))
        }
    }

    @Synchronized
    private fun finished(download: ActivityItem) {
        if (running === download) {
            running = null
            runningCall = null
        }
        resumePending()
    }
}
