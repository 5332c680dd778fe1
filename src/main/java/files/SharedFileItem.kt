package files

import courses.SharedFile

/** A file shared in a course, as a list row shows it. */
data class SharedFileItem(val file: SharedFile)
