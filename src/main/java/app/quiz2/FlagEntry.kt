/*
 * Realm record implementing ProgressSink with two nullable values, rank and enabled, each stored
 * and returned as given, null included.
 */
package app.quiz2

import course.model.ProgressSink
import io.realm.RealmObject

open class FlagEntry : RealmObject(), ProgressSink {
    var enabled: Boolean? = null
    var rank: Int? = null

    override fun updateRank(value: Int?) {
        rank = value
    }

    override fun updateEnabled(v: Boolean?) {
        enabled = v
    }

    override fun rankValue(): Int? {
        return rank
    }

    override fun isEnabled(): Boolean? {
        return enabled
    }
}
