package scorm

/**
 * SCORM progress of a unit (suspend data, location, status, times, objectives, interactions), as
 * sent with a unit update.
 */
class IltViewModel {
    var suspendData: String? = null
    var lessonLocation: String? = null
    var lessonStatus: String? = null
    var sessionTime: String? = null
    var totalTime: String? = null
    val objectives: MutableList<ScormObjective> = mutableListOf()
    val interactions: MutableList<ScormInteraction> = mutableListOf()
}
