package scorm

/**
 * A SCORM objective: its id, status and score.
 */
class ScormObjective {
    var id: String? = null
    var status: String? = null
    var score: ScormScore? = null
}
