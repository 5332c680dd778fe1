package uh

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/** Records the microphone into a 16-bit mono WAV file, keeping each period's peak amplitude. */
class RecorderService(private val context: Context) {
    private var recorder: AudioRecord? = null
    private var out: RandomAccessFile? = null
    private var timer: Disposable? = null
    var file: File? = null
        private set
    private var samples = 0L

    /** Peak amplitudes of the periods recorded so far. */
    @Volatile var amplitudes: List<Int> = EMPTY_AMPLITUDES
        private set

    /** Milliseconds recorded so far; none once the recording's file is deleted. */
    val currentPosition: Long get() = if (file?.exists() == false) 0L else samples * 1000 / RATE
    val duration: Long get() = currentPosition

    /**
     * Starts recording into [target] (a new file when null), reading every [periodMs] until
     * [maxMs]; emits true once recording runs.
     */
    fun record(target: File?, maxMs: Long, periodMs: Long): Observable<Boolean> = Observable.fromCallable {
        stop()
        val f = target ?: File.createTempFile("recording", ".wav", context.cacheDir)
        val size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT).coerceAtLeast(RATE / 5)
        val rec = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        out = RandomAccessFile(f, "rw").apply { setLength(0); write(ByteArray(44)) }
        file = f; samples = 0; amplitudes = emptyList(); recorder = rec
        rec.startRecording()
        true
    }.subscribeOn(Schedulers.io()).doOnNext {
        timer = Observable.interval(periodMs, TimeUnit.MILLISECONDS, Schedulers.io())
            .takeWhile { recorder != null && currentPosition < maxMs }
            .doOnComplete { stop() }
            .subscribe { read((RATE * periodMs / 1000).toInt()) }
    }

    @Synchronized private fun read(count: Int) {
        val rec = recorder ?: return
        val buffer = ShortArray(count)
        val n = rec.read(buffer, 0, count)
        if (n <= 0) return
        val bytes = ByteArray(n * 2)
        for (i in 0 until n) { bytes[2 * i] = buffer[i].toByte(); bytes[2 * i + 1] = (buffer[i].toInt() shr 8).toByte() }
        out?.write(bytes)
        samples += n
        amplitudes = amplitudes + (0 until n).maxOf { abs(buffer[it].toInt()) }
    }

    /** Ends the recording, if one runs, and completes its WAV header. */
    @Synchronized fun stop() {
        timer?.dispose(); timer = null
        val rec = recorder ?: return
        recorder = null
        rec.stop(); rec.release()
        out?.let { AmplitudeExtractor.writeHeader(it, samples); it.close() }
        out = null
    }

    /** Ends the recording and gives its file. */
    fun getRecordingFile(): File? {
        stop()
        return file
    }

    companion object {
        const val RATE = 8000
        val EMPTY_AMPLITUDES: List<Int> = emptyList()
    }
}
