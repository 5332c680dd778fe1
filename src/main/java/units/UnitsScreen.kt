package units

import itemstate.ItemState

/** The units list of a course. */
object UnitsScreen {
    /** A unit picked in the list; unitId is its position there. */
    class UnitClickEvent(@JvmField val item: ItemState, @JvmField val unitId: Int)
}
