package courses

/**
 * A course the signed-in user takes, as the server sent it or as it is stored.
 */
interface Course {
    val id: Int
    val name: String?
}
