package screens

import viewer.FileSource

/** The unified file viewer's arguments: the file it shows. */
data class FileViewerArguments(val source: FileSource)
