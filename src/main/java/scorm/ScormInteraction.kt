package scorm

/**
 * A SCORM interaction: one learner response and its result.
 */
class ScormInteraction {
    var id: String? = null
    var latency: String? = null
    var result: String? = null
    var studentResponse: String? = null
    var time: String? = null
    var type: String? = null
    var weighting: String? = null
}
