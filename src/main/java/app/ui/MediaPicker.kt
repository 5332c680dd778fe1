package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.rx.Driver
import app.rx.asDriver
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import navigation.CacheManager

/** Takes photos and videos with the device's camera app, through the activity showing the screens. */
class MediaPicker(private val navigator: CacheManager) {

    enum class MediaType { PHOTO, VIDEO }

    /** Every launcher's captures, so a screen keeps getting them when it changes launcher. */
    private val results = PublishSubject.create<Uri>()

    fun pick(type: MediaType): Launcher = Launcher(type)

    /** One kind of capture: launch() opens the camera app, results() gives the captured file's uri. */
    inner class Launcher(private val type: MediaType) {
        private var pending: ActivityResultLauncher<Intent>? = null
        private var asked = false

        /** Whether the app may use the camera. */
        fun isPermitted(): Boolean = navigator.hostActivity
            ?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED } ?: false

        /** Whether the app may still ask for the camera: this launcher has not asked yet. */
        fun isAvailable(): Boolean = !asked

        /** Asks for the camera; once it is allowed, the capture starts. */
        fun requestPermission() {
            val activity = navigator.hostActivity ?: return
            asked = true
            lateinit var asking: ActivityResultLauncher<String>
            asking = activity.activityResultRegistry.register("camera_$type", ActivityResultContracts.RequestPermission()) { granted ->
                asking.unregister()
                if (granted) launch()
            }
            asking.launch(Manifest.permission.CAMERA)
        }

        /** Stops waiting for the capture launched last. */
        fun cancel() {
            pending?.unregister()
            pending = null
        }

        fun launch() {
            val activity = navigator.hostActivity ?: return
            cancel()
            val action = if (type == MediaType.PHOTO) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE
            pending = activity.activityResultRegistry.register("media_$type", ActivityResultContracts.StartActivityForResult()) { result ->
                cancel()
                val data = result.data
                if (result.resultCode != Activity.RESULT_OK || data == null) return@register
                val uri = data.data ?: (data.extras?.get("data") as? Bitmap)?.let { bitmap ->
                    val file = File.createTempFile("photo", ".jpg", activity.cacheDir)
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    Uri.fromFile(file)
                }
                uri?.let { results.onNext(it) }
            }.also { it.launch(Intent(action)) }
        }

        fun results(): Driver<Uri> = results.hide().asDriver()
    }
}
