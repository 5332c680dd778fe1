package requests

/** A stored recent search as sent on: its id, text, scope name ([context]) and time (epoch ms). */
class SearchRequest {
    @JvmField var id: String? = null
    @JvmField var text: String? = null
    @JvmField var context: String? = null
    @JvmField var timestamp: Long = 0L
}
