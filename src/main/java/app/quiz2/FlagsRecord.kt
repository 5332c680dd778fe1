package app.quiz2

import course.model.Flags
import io.realm.RealmObject

/**
 * Realm-backed Flags. Both values may be unset.
 */
open class FlagsRecord : RealmObject(), Flags {
    var enabled: Boolean? = null
    var countValue: Int? = null

    override fun isEnabled(): Boolean? {
        return enabled
    }

    override fun getCount(): Int? {
        return countValue
    }
}
