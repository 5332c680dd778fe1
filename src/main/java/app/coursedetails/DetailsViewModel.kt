package app.coursedetails

import androidx.lifecycle.ViewModel
import com.ixnolor.android.core.application.util.view.UniversalVideoPlayer
import courses.ReviewDetails
import helpers.AssignmentBottomSheet

/** What the course details screen keeps across its views: the course, its intro video player and its sheets. */
class DetailsViewModel : ViewModel() {

    class State {
        var reviewDetails: ReviewDetails? = null
        var player: UniversalVideoPlayer? = null
        var videoSheetState: AssignmentBottomSheet.SheetState? = null
        var downloadSheetState: AssignmentBottomSheet.SheetState? = null
        var completionSheetState: AssignmentBottomSheet.SheetState? = null
        var completionShowing = false
    }

    val state = State()
}
