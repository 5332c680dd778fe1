package messages

/**
 * A message the user is about to send.
 */
interface OutgoingMessage
