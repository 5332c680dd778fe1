package app.quiz2

import course.model.Module
import course.model.Progress
import course.model.Schedule
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Realm-backed Schedule of a module: the learner's progress and the modules it lists.
 */
open class ContentRecord : RealmObject(), Schedule {
    var progressRecord: ProgressRecord? = null
    var moduleList: RealmList<Multisession> = RealmList()

    override fun getProgress(): Progress? {
        return progressRecord as? Progress
    }

    /**
     * Returns a copy; each Multisession is cast to Module.
     */
    override fun getModules(): List<Module?>? {
        return moduleList.map { it as Module }.toList()
    }
}
