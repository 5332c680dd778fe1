package app.assignment

import android.view.MotionEvent
import android.view.View

/**
 * A bottom sheet that shows a header and a content view over a dimmed overlay, and animates in and
 * out through a [GestureListener].
 */
interface AssignmentBottomSheet {

    /** How opaque the overlay behind the sheet is, from 0 (clear) to 1. */
    var overlayOpacity: Float

    /** Whether the sheet is on screen or on its way there. */
    var isShowing: Boolean

    /**
     * Takes the sheet off screen, sliding it out when [animated] is set, then calls [onDismissed].
     */
    fun dismiss(animated: Boolean = true, onDismissed: (() -> Unit)? = null)

    /** A view shown in the sheet, told when the sheet shows and hides it. */
    interface SheetContent {
        fun getContentView(): View

        fun onSheetShow(sheet: AssignmentBottomSheet)

        fun onSheetHidden(sheet: AssignmentBottomSheet)
    }

    /** The view above the content; it decides whether the sheet may be cancelled. */
    interface SheetHeader : SheetContent {
        val isCancelable: Boolean

        fun onDismiss()
    }

    /** Animates the sheet's container and overlay on show and hide, and follows drags on it. */
    interface GestureListener {
        fun onShowStart(sheet: AssignmentBottomSheet, overlay: View, container: View, onEnd: () -> Unit)

        fun onHideStart(sheet: AssignmentBottomSheet, overlay: View, container: View, onEnd: () -> Unit)

        fun onTouchEvent(sheet: AssignmentBottomSheet, overlay: View, container: View, event: MotionEvent)

        fun resetTransforms(sheet: AssignmentBottomSheet, overlay: View, container: View)
    }
}
