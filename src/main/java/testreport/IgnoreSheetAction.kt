/*
 * An error handler for the web view that discards every error it receives.
 */
package testreport

import app.services.WebViewError

internal val IgnoreSheetAction: (WebViewError) -> Unit = { /* no-op */ }
