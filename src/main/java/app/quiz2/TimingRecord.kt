/*
 * Realm record of three independent stored values; totalSeconds and totalMinutes are not computed
 * from each other or from the timestamp.
 */
package app.quiz2

import course.model.Timestamps
import io.realm.RealmObject

open class TimingRecord : RealmObject(), Timestamps {
    public open var seconds: Int = 0
    var minutes: Int = 0
    var epochMillis: Long = 0L

    override fun totalSeconds(): Int {
        return seconds
    }

    override fun timestamp(): Long {
        return epochMillis
    }

    override fun totalMinutes(): Int {
        return minutes
    }
}
