package handlers

import android.view.View
import app.ui.playerRecorderAttachJob
import com.ixnolor.android.core.application.util.view.PlayerRecorderView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click listener of the recorder's action button: plays, pauses, starts or stops recording in
 * the given scope. Does nothing without a scope.
 */
class ClickHandler(
    private val scope: CoroutineScope?,
    private val view: PlayerRecorderView
) : View.OnClickListener {

    override fun onClick(v: View) {
        scope?.launch { playerRecorderAttachJob(view) }
    }
}
