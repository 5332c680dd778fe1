package combiners

import io.reactivex.rxjava3.functions.BiFunction

/** Combines two stream elements with a Kotlin function (id names the call site). */
class PairCombiner(private val combiner: (Any?, Any?) -> Any?, val id: Int) : BiFunction<Any?, Any?, Any?> {
    override fun apply(first: Any?, second: Any?): Any? = combiner(first, second)
}
