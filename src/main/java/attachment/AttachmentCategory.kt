package attachment

/**
 * What an uploaded attachment belongs to; the server limits its size by category.
 */
enum class AttachmentCategory {
    message,
    discussion,
    assignment
}
