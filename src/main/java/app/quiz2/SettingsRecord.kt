package app.quiz2

import course.model.NestedSettings
import io.realm.RealmObject

/**
 * Realm-backed NestedSettings, held by a NestedHolder.
 */
open class SettingsRecord : RealmObject(), NestedSettings
