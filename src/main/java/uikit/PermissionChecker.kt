package uikit

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Whether the app holds a runtime permission, and whether Android wants its reason shown first
 * (known only for an activity's context; an application context answers false).
 */
class PermissionChecker(private val context: Context) {

    enum class CameraFacing { FRONT, BACK }

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun shouldShowRationale(permission: String): Boolean =
        (context as? Activity)?.let { ActivityCompat.shouldShowRequestPermissionRationale(it, permission) } ?: false
}
