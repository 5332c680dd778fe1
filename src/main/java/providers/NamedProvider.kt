package providers

import provider.Provider

/**
 * A [Provider] known by [name] that makes its value with [factory]; when [single] is set the first
 * value is kept and handed out again.
 */
class NamedProvider(private val factory: () -> Any?, val name: String?, private val single: Boolean) : Provider {
    private var made = false
    private var value: Any? = null

    override fun get(): Any? {
        if (!single) return factory()
        if (!made) {
            value = factory()
            made = true
        }
        return value
    }
}
