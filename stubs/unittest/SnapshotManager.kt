package unittest

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import evidence.EvidenceType
import io.reactivex.rxjava3.subjects.PublishSubject
import reactive.EventStream
import reactive.mapToStream
import uikit.PermissionChecker
import java.io.File

/**
 * Stand-in for the front camera that takes a test's snapshot (no camera here): a capture stores a
 * plain grey picture in the cache as the snapshot; a permission request is answered at once.
 */
class SnapshotManager(private val context: Context) {

    private var uri: Uri? = null
    private val captures = PublishSubject.create<Unit>()
    private val permissions = PublishSubject.create<Unit>()

    fun requestPermission() = permissions.onNext(Unit)

    fun capture(facing: PermissionChecker.CameraFacing, type: EvidenceType) {
        val file = File(context.cacheDir, "${type.name}-${facing.name.lowercase()}.png")
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setSnapshot(Uri.fromFile(file))
        captures.onNext(Unit)
    }

    fun setSnapshot(snapshot: Uri?) {
        uri = snapshot
    }

    fun snapshot(): Uri? = uri

    fun snapshotUri(): Uri? = uri

    fun captureResults(): EventStream<Unit> = captures.mapToStream { it }

    fun permissionResults(): EventStream<Unit> = permissions.mapToStream { it }
}
