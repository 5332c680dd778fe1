/*
 * Realm record holding a completed count, a total and a label, each returned as stored; no ratio
 * is computed, and an unset field reads back as null.
 */
package app.quiz2

import course.model.Progress
import io.realm.RealmObject

/**
 * Realm-backed Progress. Each value may be unset.
 */
open class ProgressRecord : RealmObject(), Progress {
    var completedCount: Int? = null
    var totalCount: Int? = null
    var labelText: String? = null

    override fun getCompleted(): Int? {
        return completedCount
    }

    override fun getTotal(): Int? {
        return totalCount
    }

    override fun getLabel(): String? {
        return labelText
    }
}
