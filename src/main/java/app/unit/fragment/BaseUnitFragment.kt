/*
 * Abstract UnitFragment that only forwards its layout resource.
 */
package app.unit.fragment

import androidx.annotation.LayoutRes

abstract class BaseUnitFragment(
    @LayoutRes
    layoutRes: Int
)
: UnitFragment(
    layoutRes
)
