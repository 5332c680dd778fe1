package app.services

/** How a web view shows its page: drawn edge to edge, with its console traced, and whether deep links in it stay in the page. */
data class WebViewOptions(val surfaceEdgeToEdge: Boolean, val traceLogging: Boolean, val ignoreDeepLinking: Boolean)
