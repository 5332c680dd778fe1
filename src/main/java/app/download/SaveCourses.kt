/*
 * Writes the given TimingRecords with insertOrUpdate, overwriting rows that share a primary key.
 */
package app.download

import app.quiz2.TimingRecord
import io.realm.Realm

class SaveCourses(private val courses: List<TimingRecord>) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) =
        realm.insertOrUpdate(courses)
}
