package messages

/**
 * A message folder as the server names it: the inbox, the sent messages, or both.
 */
enum class MessageType {
    inbox, sent, all
}
