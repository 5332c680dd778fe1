package lambdas

import io.reactivex.rxjava3.functions.Function

/** Turns an editor action into a plain submit. */
class EditorActionLambda : Function<Int, Unit> {
    override fun apply(actionId: Int) = Unit

    companion object {
        @JvmField
        val INSTANCE = EditorActionLambda()
    }
}
