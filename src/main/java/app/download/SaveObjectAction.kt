/*
 * Realm callback that inserts the course unit, or updates its stored copy.
 */
package app.download

import app.quiz2.CourseUnit
import io.realm.Realm

class SaveObjectAction(private val item: CourseUnit) : (Realm) -> Unit {

	override fun invoke(realm: Realm) {
		realm.insertOrUpdate(item)
	}

}
