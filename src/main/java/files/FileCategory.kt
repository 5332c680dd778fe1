package files

/**
 * What an uploaded file is attached to; each category has its own size limit.
 */
enum class FileCategory {
    message, discussion, assignment
}
