/*
 * Realm record implementing SettingsHolder that returns its one child record when it is a
 * NestedSettings.
 */
package app.quiz2

import course.model.NestedSettings
import course.model.SettingsHolder
import io.realm.RealmObject

open class NestedHolder : RealmObject(), SettingsHolder {
    var child: SettingsRecord? = null

    override fun settings(): NestedSettings? {
        return child as? NestedSettings
    }
}
