package enums

/**
 * Helper for enums that R8 unboxed to ints: a constant is its ordinal + 1.
 */
object PeriodKind {

    /**
     * The values() array of such an enum with the given number of constants: 1..count.
     */
    @JvmStatic
    fun ordinals(count: Int): IntArray = IntArray(count) { it + 1 }
}
