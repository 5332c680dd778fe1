package app.download

import io.realm.DynamicRealm
import io.realm.RealmMigration

/**
 * Brings a stored database up to schema version 27. Each step tests only the old version, so a
 * database below 26 gets both steps; a class missing from the schema is skipped.
 */
class RealmDbMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 26L) {
            realm.schema["UnitOptionsDb"]?.run { addField("show_answers", Int::class.javaObjectType) }
            realm.schema["AnswersDb"]?.run { addField("isDragAndDropOrOrder", Boolean::class.java) }
        }
        if (oldVersion < 27L) {
            realm.schema["CourseDb"]?.run { addField("intro_video_url", String::class.java) }
        }
    }
}
