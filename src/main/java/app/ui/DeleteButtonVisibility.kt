/*
 * Shows or hides the recorder view's delete button from a boolean. It uses GONE, so a hidden
 * button takes up no layout space.
 */
package app.ui

import android.view.View
import com.ixnolor.android.core.application.util.view.PlayerRecorderView

class DeleteButtonVisibility(private val recorderView: PlayerRecorderView) :
    Function1<Boolean, Unit> {
    override fun invoke(show: Boolean) {
        recorderView.binding.buttonDelete.visibility = if (show) View.VISIBLE else View.GONE
    }
}
