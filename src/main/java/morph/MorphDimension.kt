package morph

/** A size of a morphing button. */
sealed class MorphDimension {
    data class Px(val value: Int) : MorphDimension()
    data class Pair(val start: Int, val end: Int) : MorphDimension()
}
