/*
 * Realm record that serves as a Choice: the three text getters and position() return stored
 * fields, while roleType and contactRecordId override the interface properties directly.
 */
package app.quiz2

import course.model.Choice
import io.realm.RealmObject

open class ItemRecord : RealmObject(), Choice {
    var primaryText: String? = null
    var secondaryText: String? = null
    var number: Int? = null
    var tertiaryText: String? = null
    override var roleType: String? = null
    override var contactRecordId: Int? = null
    var visibleInNavigation: Boolean? = null
    var teacherMode: Boolean? = null

    /**
     * Read-only views of visibleInNavigation and teacherMode; setting those fields changes what
     * these return.
     */
    override val isVisibleInNavigation: Boolean?
        get() = visibleInNavigation

    override val isTeacherMode: Boolean?
        get() = teacherMode

    override fun tertiary(): String? {
        return tertiaryText
    }

    override fun text(): String? {
        return primaryText
    }

    override fun secondary(): String? {
        return secondaryText
    }

    override fun position(): Int? {
        return number
    }
}
