/*
 * Realm wrapper exposing one linked record as a Section, or null when it is not one.
 */
package app.quiz2

import course.model.ContentWrapper
import course.model.Section
import io.realm.RealmObject

open class ParentHolder : RealmObject(), ContentWrapper {
    var target: IltViewModel? = null

    override fun section(): Section? {
        return target as? Section
    }
}
