package dk

/**
 * The network settings the cookie header provider is built with; its callers read none of them.
 */
class NetworkParameters
