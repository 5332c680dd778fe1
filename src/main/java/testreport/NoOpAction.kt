/*
 * A callback that does nothing, passed where a handler is required.
 */
package testreport

internal val NoOpAction: () -> Unit = {}
