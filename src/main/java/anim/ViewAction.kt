package anim

import android.view.View

/**
 * The start action of a view's scale-in animation: makes [view] visible so it can grow into place.
 * [kind] is the action's number among the app's view actions; 3 is the one used.
 */
class ViewAction(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
    }
}
