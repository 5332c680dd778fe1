package app.ui.sheet

/** Whether a sheet shows over the screen now. */
class SheetManager {
    var isSheetShowing = false
        private set

    fun setSheetShowing(showing: Boolean) {
        isSheetShowing = showing
    }
}
