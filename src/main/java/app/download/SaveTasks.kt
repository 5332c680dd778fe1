/*
 * Writes the given UnitUpdates with insertOrUpdate, overwriting rows that share a primary key.
 */
package app.download

import app.quiz2.UnitUpdate
import io.realm.Realm

class SaveTasks(private val tasks: List<UnitUpdate>) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) =
        realm.insertOrUpdate(tasks)
}
