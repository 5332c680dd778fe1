/*
 * Reads 16-bit mono WAV bytes, from a file or a URL on the IO scheduler, into one peak magnitude
 * per BLOCK samples; writeHeader writes the 44-byte header once the sample count is known.
 */
package uh

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.URL
import kotlin.math.abs

/** Reads a 16-bit mono WAV recording into the peak amplitudes of its tenths of a second. */
class AmplitudeExtractor {
    fun fromFile(file: File, duration: Long?): Observable<List<Int>> = Observable.fromCallable { peaks(file.inputStream()) }.subscribeOn(Schedulers.io())

    fun fromUrl(url: String, duration: Long?): Observable<List<Int>> = Observable.fromCallable { peaks(URL(url).openStream()) }.subscribeOn(Schedulers.io())

    private fun peaks(input: InputStream): List<Int> {
        val bytes = input.use { it.readBytes() }
        // Samples follow the 44-byte header at two bytes each, so 1044 bytes give 500 samples and
        // anything up to 45 bytes gives none.
        val count = ((bytes.size - 44) / 2).coerceAtLeast(0)
        if (count == 0) return emptyList()
        // Rounds up so that a partial block still gets a bar: 1700 samples with BLOCK 800 make 3
        // bars.
        val bars = IntArray((count + BLOCK - 1) / BLOCK)
        for (i in 0 until count) {
            // Samples are little-endian: the low byte is masked and the high byte keeps its sign,
            // so abs sees the signed sample.
            val v = abs((bytes[44 + 2 * i].toInt() and 0xff) or (bytes[45 + 2 * i].toInt() shl 8))
            val bar = i / BLOCK
            if (v > bars[bar]) bars[bar] = v
        }
        return bars.toList()
    }

    companion object {
        const val BLOCK = RecorderService.RATE / 10

        /** Writes the 44-byte WAV header of [samples] 16-bit mono samples at the file's start. */
        fun writeHeader(out: RandomAccessFile, samples: Long) {
            fun le(v: Long, n: Int) = ByteArray(n) { (v shr (8 * it)).toByte() }
            val data = samples * 2
            out.seek(0)
            out.write("RIFF".toByteArray() + le(36 + data, 4) + "WAVEfmt ".toByteArray() + le(16, 4) + le(1, 2) + le(1, 2) +
                le(RecorderService.RATE.toLong(), 4) + le(RecorderService.RATE * 2L, 4) + le(2, 2) + le(16, 2) + "data".toByteArray() + le(data, 4))
        }
    }
}
