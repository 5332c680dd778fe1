package app.rx.state

/**
 *
 * Placeholder value: every instance is equal to every other one and compares as equal.
 *
 */
class EmptyMarker : Comparable<EmptyMarker> {

    companion object {
        @JvmField
        val INSTANCE = EmptyMarker()
    }

    override fun equals(other: Any?): Boolean {
        return other is EmptyMarker

    }

    /**
     * A constant hash stays consistent with equals, which treats every instance as equal.
     */
    override fun hashCode(): Int {
        return 0
    }

    override fun compareTo(other: EmptyMarker): Int {
        return 0
    }

}
