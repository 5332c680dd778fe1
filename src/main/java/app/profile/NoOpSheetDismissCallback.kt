package app.profile

import app.widget.AssignmentBottomSheet

/**
 * A callback that does nothing when the sheet has been dismissed.
 */
val NoOpSheetDismissCallback: (AssignmentBottomSheet) -> Unit = {
    // nothing
}
