package com.ixnolor.android.core.platform.data.entities.generated.course

import courses.SharedFile

/**
 * A file shared in a course (the server also sends id, url and size; no code reads them yet).
 */
class SharedFileJson : SharedFile {
    @JvmField var name: String? = null
}
