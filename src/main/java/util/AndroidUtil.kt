package util

import androidx.activity.result.ActivityResultLauncher

/** Android system helpers. */
class AndroidUtil {
    /** Opens the system file picker for files of the given MIME types. */
    fun pickFile(picker: ActivityResultLauncher<Array<String>>, vararg mimeTypes: String) {
        picker.launch(arrayOf(*mimeTypes))
    }
}
