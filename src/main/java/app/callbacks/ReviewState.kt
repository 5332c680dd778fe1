package app.callbacks

import units.UnitsScreen

/** Which unit the units list shows as picked. */
sealed class ReviewState {
    /** Nothing picked yet: the first unit not completed is. */
    object Idle : ReviewState()
    class Empty : ReviewState()
    class Selected(@JvmField val clickEvent: UnitsScreen.UnitClickEvent?) : ReviewState()
    /** Picked, waiting for its access check. */
    class Pending(@JvmField val clickEvent: UnitsScreen.UnitClickEvent?) : ReviewState()
}
