package app.util

/**
 * A value delivered once as an event, such as an error shown to the user.
 */
class Event<out T>(val content: T)
