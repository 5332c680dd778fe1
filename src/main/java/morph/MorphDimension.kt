package morph

/** A size of a morphing button. */
sealed class MorphDimension {
    data class Px(val value: Int) : MorphDimension()
}
