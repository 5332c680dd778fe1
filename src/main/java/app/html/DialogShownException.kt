/*
 * Exception whose message reports a shown dialog and its happiness value.
 */
package app.html

class DialogShownException(happiness: Float) : Throwable("Dialog shown with happiness $happiness")
