/*
 * Exception whose message reports a "yes" answer and its happiness value.
 */
package app.html

class AnsweredYesException(happiness: Float) : Throwable("Answered yes with happiness $happiness")
