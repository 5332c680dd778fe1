/*
 * Holds the display state of one course list item, filled from a Lesson or a CourseUnit, and keeps
 * earlier values of score, completion and flag beside the current ones so callers can compare
 * before and after an update. Identity is by itemId alone: equals and hashCode ignore every other
 * field.
 */
package itemstate

import common.ListOps
import content.types.getItemType
import content.types.instructorTypes
import content.types.isContentEmpty
import content.types.isViewable
import course.model.ContentType
import course.model.Lesson
import app.quiz2.CourseUnit
import course.model.ProgressStatus
import progress.ItemProgress

class ItemState  {
    var itemId  = -1
    var starred = false
    var title = ""
        private set
    var enabled = false
    var progress: ItemProgress? = null
    var playable = false
    var itemType = ContentType.unknown
        private set
    var attemptStatus = ProgressStatus.not_attempted
        private set
    var firstScore  : Boolean? = null
    var score : Boolean? = false
    var firstCompleted :Boolean? = null
    @JvmField var completed: Boolean = false
    var flagged: Boolean = false
    var previousFlagged : Boolean = false
    @JvmField var longClickable = false

    fun updateFrom(lesson: Lesson ){
        itemId = lesson.getId()
        starred = lesson.isStarred() ?: false

        title = lesson.getName()?:""

        updateCompleted(lesson.isContentEmpty)
        itemType = lesson.getItemType()
        attemptStatus = lesson.getProgressStatus() ?: ProgressStatus.not_attempted
        // Overwrites what updateCompleted just set, so after updateFrom(lesson) firstCompleted
        // always equals the new completed value.
        firstCompleted = completed

        enabled = !instructorTypes.contains(lesson.getItemType())

        // Playable when the lesson is viewable, a video or of unknown type, and only if ListOps
        // does not report it locked.
        playable =  (lesson.isViewable() || lesson.getItemType() == ContentType.video  || lesson.getItemType() == ContentType.unknown ) && !ListOps.isLocked(lesson)
    }

    override fun equals(other:Any?): Boolean {
        // Only itemId is compared, so two states still at the default -1 are equal.
        return itemId == (other as? ItemState)?.itemId
    }

    override fun hashCode(): Int {
        return itemId
    }

    /** A unit of a stored course: its id, name and completion. */
    fun updateFrom(unit: CourseUnit) {
        itemId = unit.unitId
        title = unit.unitName ?: ""
        updateCompleted(unit.completed == true)
    }

    fun updateScore( newScore: Boolean? ){
        // The first non-null score becomes firstScore; after that, firstScore takes the previous
        // score. Example: null, then true gives firstScore true; then false gives firstScore true.
        // A null newScore leaves firstScore null, so the next call counts as the first again.
        firstScore = if (firstScore == null) newScore else score
        score = newScore
    }

    fun updateFlagged(newFlagged: Boolean ){
        previousFlagged = flagged
        flagged = newFlagged
    }
    fun updateCompleted(newCompleted: Boolean ){
        // When firstCompleted is null it takes newCompleted; otherwise it takes the previous
        // completed. Example: null, then true gives firstCompleted true; then false gives
        // firstCompleted true and completed false.
        firstCompleted = firstCompleted?.let{completed}?:newCompleted
        completed = newCompleted
    }

}
