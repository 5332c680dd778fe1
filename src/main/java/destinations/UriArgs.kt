package destinations

import android.net.Uri

/**
 * The arguments of a screen that shows one address, such as the self-contained web view.
 */
data class UriArgs(val uri: Uri)
