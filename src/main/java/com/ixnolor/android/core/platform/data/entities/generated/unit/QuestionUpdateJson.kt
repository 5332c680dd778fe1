package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * The answer given to one test question ([data]), with the answers to its child questions.
 */
class QuestionUpdateJson {
    var id: Int = 0
    var data: Any? = null
    private var children: List<QuestionUpdateJson>? = null

    fun setChildren(value: List<QuestionUpdateJson>?) {
        children = value
    }
}
