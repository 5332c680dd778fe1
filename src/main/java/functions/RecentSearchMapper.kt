package functions

import io.reactivex.rxjava3.functions.Function
import search.RecentSearch

/**
 * The recent searches as shown: each term once, at its latest place.
 */
class RecentSearchMapper : Function<List<RecentSearch>, List<RecentSearch>> {
    override fun apply(searches: List<RecentSearch>): List<RecentSearch> = searches.distinctBy { it.term.lowercase() }

    companion object {
        @JvmField
        val instance = RecentSearchMapper()
    }
}
