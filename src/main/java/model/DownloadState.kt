package model

/**
 * A change of a unit download, as the content downloader reports it: the download as it now stands.
 */
data class DownloadState(val entry: DownloadEntry)
