package app.animation

/**
 * An animated whole number that also carries the direction it is moving in.
 */
sealed class IntValue(@JvmField val value: Int) {
    class Ascending(value: Int) : IntValue(value)
    class Descending(value: Int) : IntValue(value)
}
