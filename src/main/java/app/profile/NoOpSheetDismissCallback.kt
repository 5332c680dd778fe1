package app.profile

import helpers.AssignmentBottomSheet

/**
 * A callback that does nothing when the sheet has been dismissed.
 */
val NoOpSheetDismissCallback: (AssignmentBottomSheet) -> Unit = {
    // nothing
}
