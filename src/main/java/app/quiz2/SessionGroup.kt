/*
 * Realm record grouping Multisession entries under an optional lead progress record; modules()
 * copies them into a plain list, and each cast succeeds because Multisession implements Module.
 */
package app.quiz2

import course.model.Module
import course.model.Progress
import course.model.SessionGroupBase
import io.realm.RealmList
import io.realm.RealmObject

open class SessionGroup : RealmObject(), SessionGroupBase {
    var lead: ProgressRecord? = null
    var sessions: RealmList<Multisession> = RealmList()

    override fun progress(): Progress? {
        return lead as? Progress
    }

    override fun modules(): List<Module> {
        return sessions.map { it as Module }.toList()
    }
}
