package courses

/**
 * A file shared in a course.
 */
interface SharedFile
