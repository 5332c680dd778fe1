/*
 * Holds an attached file's optional id, its Uri and its title, all mutable.
 */
package app.upload

import android.net.Uri

data class AttachedFileInfo(var id: Int?, var uri: Uri, var title: String)
