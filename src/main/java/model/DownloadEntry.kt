package model

import course.model.DownloadStatus

/**
 * A unit download the content downloader knows of: the unit, its course, where the download
 * stands and, once saved, the file's path.
 */
data class DownloadEntry(val unitId: Int, val courseId: Int, val status: DownloadStatus, val path: String?)
