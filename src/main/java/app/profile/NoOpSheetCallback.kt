package app.profile

import helpers.AssignmentBottomSheet

/**
 * A callback that does nothing with the given sheet.
 */
val NoOpSheetCallback: (AssignmentBottomSheet) -> Unit = {
    // nothing
}
