package unitbase

import androidx.annotation.LayoutRes
import app.unit.fragment.UnitState

/** A unit page with view binding [B] and a state of its own type [P]. */
abstract class UnitFragment<B, P : UnitState>(@LayoutRes layoutRes: Int) : app.unit.fragment.UnitFragment(layoutRes) {
    abstract override val unitState: P
}
