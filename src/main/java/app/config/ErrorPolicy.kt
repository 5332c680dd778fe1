package app.config

/**
 * Decides whether stream errors reach subscribers: they do in debuggable builds, so failures
 * show up during development; otherwise they are dropped.
 */
class ErrorPolicy(private val config: AppConfig) {

    fun propagatesErrors(): Boolean = config.isDebuggable()
}
