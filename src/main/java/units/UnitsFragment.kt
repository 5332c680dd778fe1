package units

import androidx.annotation.LayoutRes
import app.base.BaseFragment

/**
 * The units list of a course, as its unit pages see it (the list itself is the units screen's):
 * [sessionTimer] is on while the list's sheet covers the page.
 */
abstract class UnitsFragment(@LayoutRes layoutRes: Int) : BaseFragment(layoutRes) {
    var sessionTimer: Boolean = false
}
