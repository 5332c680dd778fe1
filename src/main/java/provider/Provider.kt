package provider

/** Hands out a value. */
interface Provider {
    fun get(): Any?
}
