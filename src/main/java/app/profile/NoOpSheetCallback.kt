package app.profile

import app.widget.AssignmentBottomSheet

/**
 * A callback that does nothing with the given sheet.
 */
val NoOpSheetCallback: (AssignmentBottomSheet) -> Unit = {
    // nothing
}
