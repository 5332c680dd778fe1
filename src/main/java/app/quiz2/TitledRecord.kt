/*
 * Realm record storing one nullable text, returned unchanged by getValue.
 */
package app.quiz2

import course.model.Titled
import io.realm.RealmObject

/**
 * Realm-backed Titled: one stored text.
 */
open class TitledRecord : RealmObject(), Titled {
    var valueText: String? = null

    override fun getValue(): String? {
        return valueText
    }
}
