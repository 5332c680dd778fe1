/*
 * Realm record behind a Section. Its getters return the stored title, order, language, code and
 * address unchanged, and the two lists come back as copies. The SCORM fields are interface
 * properties overridden directly by Realm fields, so they are read and written with no getter
 * logic.
 */
package app.quiz2

import course.model.Localized
import course.model.Section
import course.model.TestRef
import io.realm.RealmList
import io.realm.RealmObject
import scorm.ScormInteraction
import scorm.ScormObjective

/**
 * Realm-backed Section (a record, despite its name): title, order, language, code, address and
 * the localized texts and test references it carries.
 */
open class IltViewModel : RealmObject(), Section {
    var heading: String? = null
    var position: Int? = null
    var localizedTexts: RealmList<Localized> = RealmList()
    var testLinks: RealmList<TestRef> = RealmList()
    var languageCode: String? = null
    var sectionCode: String? = null
    var address: String? = null
    /**
     * These SCORM values carry no conversion, so whatever text is assigned is stored and read back
     * as it is.
     */
    override var suspendData: String? = null
    override var lessonLocation: String? = null
    override var lessonStatus: String? = null
    override var sessionTime: String? = null
    override var totalTime: String? = null
    override var objectives: RealmList<ScormObjective> = RealmList()
    override var interactions: RealmList<ScormInteraction> = RealmList()

    override fun getTitle(): String? {
        return heading
    }

    override fun getOrder(): Int? {
        return position
    }

    override fun getLocalizations(): List<Localized>? {
        // toList makes a new list, so changes to the result do not reach the Realm list; the same
        // holds for getTestRefs.
        return localizedTexts.toList()
    }

    override fun getTestRefs(): List<TestRef>? {
        return testLinks.toList()
    }

    override fun getLanguage(): String? {
        return languageCode
    }

    override fun getCode(): String? {
        return sectionCode
    }

    override fun getUrl(): String? {
        return address
    }
}
