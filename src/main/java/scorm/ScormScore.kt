package scorm

/**
 * A SCORM score (cmi score min, max and raw).
 */
class ScormScore {
    var min: Float? = null
    var max: Float? = null
    var raw: Float? = null
}
