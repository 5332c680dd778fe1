/*
 * Exception whose message reports a "no" answer and its happiness value.
 */
package app.html

class AnsweredNoException(happiness: Float) : Throwable("Answered no with happiness $happiness")
