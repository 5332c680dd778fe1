package app.unit

import org.koin.androidx.viewmodel.ext.android.getViewModel

/** Hands the unit screen its course and the unit to open: the navigator's (course id, unit id). */
class UnitArgsSetter(private val fragment: UnitFragment, private val args: Pair<*, *>) : () -> Unit {
    override fun invoke() {
        fragment.getViewModel<UnitViewModel>().state.run {
            courseId = args.first as Int
            openedUnitId = args.second as Int
        }
    }
}
