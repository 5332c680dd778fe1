/*
 * Declares a unit's section: its title, order, code, URL and language, its localized texts and
 * test references, and SCORM runtime values such as suspend data, status, times, objectives and
 * interactions.
 */
package course.model

import scorm.ScormInteraction
import scorm.ScormObjective

interface Section {
    fun getTitle(): String?
    fun getOrder(): Int?
    fun getLocalizations(): List<Localized>?
    fun getTestRefs(): List<TestRef>?
    fun getLanguage(): String?
    fun getCode(): String?
    fun getUrl(): String?

    // SCORM data of the unit, copied into its progress by AppUtils.convertProgress.
    val suspendData: String?
    val lessonLocation: String?
    val lessonStatus: String?
    val sessionTime: String?
    val totalTime: String?
    val objectives: List<ScormObjective>?
    val interactions: List<ScormInteraction>?

}
