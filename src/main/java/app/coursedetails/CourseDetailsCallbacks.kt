/*
 * Small callback objects that each hold the CourseDetailsFragment and pass events into it. Some
 * build the pages of the tabs; others follow tab changes and forward touches on the header to the
 * page below. The rest handle loaded details, loading, completion, connection and download
 * streams, and the clear-downloads dialog. ClearDownloadsCallback shows a dialog tagged
 * TAG_CLEAR_DOWNLOADS, and DialogCallback acts only on a button with that id.
 */
package app.coursedetails

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import app.callbacks.ReviewPresenter
import app.helpers.runOnMainThread
import app.pager.getCurrentFragment
import app.pager.getFragmentAt
import app.widget.DialogHelper
import com.ixnolor.android.application.R
import courses.ReviewDetails
import io.reactivex.rxjava3.functions.Consumer
import units.UnitsScreen

/**
 * Serves both as the dialog's tag and as its positive button's id, which DialogCallback compares
 * against.
 */
private const val TAG_CLEAR_DOWNLOADS = "course_details.clear_downloads"

/** Makes the Content tab's page: the units list. */
class UnitContentCallback(private val fragment: CourseDetailsFragment) : () -> androidx.fragment.app.Fragment {
    override fun invoke() = app.callbacks.UnitsFragment()
}

/**
 * Makes the rules tab's page: a text list of kind KIND_RULES.
 */
class CompletionRulesCallback(private val fragment: CourseDetailsFragment) : () -> androidx.fragment.app.Fragment {
    override fun invoke() = CourseDetailsPageFragment.texts(CourseDetailsPageFragment.KIND_RULES)
}

/**
 * Makes the files tab's page: a text list of kind KIND_FILES.
 */
class FilesCallback(private val fragment: CourseDetailsFragment) : () -> androidx.fragment.app.Fragment {
    override fun invoke() = CourseDetailsPageFragment.texts(CourseDetailsPageFragment.KIND_FILES)
}

/** Opens the unit picked, once its access is checked. */
class UnitSelectedCallback(private val fragment: CourseDetailsFragment) : (UnitsScreen.UnitClickEvent) -> Unit {
    /**
     * Only the unit's id is passed on to the fragment.
     */
    override fun invoke(event: UnitsScreen.UnitClickEvent) = fragment.proceedToUnitSubject.onNext(event.unitId)
}

/** Fits the header to the page of the tab selected. */
class UnitTabCallback(private val fragment: CourseDetailsFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // If the page at that position is not a CourseDetailsPageFragment, the header is left as
        // it is.
        val page = fragment.binding.viewPager.getFragmentAt(position, fragment.childFragmentManager) as? CourseDetailsPageFragment ?: return
        fragment.applyOverviewHeight(page)
    }
}

/** Drags on the header scroll the page under it. */
class TouchListener(private val fragment: CourseDetailsFragment) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val page = fragment.binding.viewPager.getCurrentFragment(fragment.childFragmentManager) as? CourseDetailsPageFragment
        // Returns false when there is no current page or it has no view, so the touch is not
        // consumed.
        return page?.view?.dispatchTouchEvent(event) ?: false
    }
}

/** Takes each load of the course's details. */
class ControlCallback(private val fragment: CourseDetailsFragment) : (ReviewDetails) -> Unit {
    override fun invoke(details: ReviewDetails) {
        // The details are stored first, then drawn; drawing goes through runOnMainThread, while
        // the store and the hidden signal run on the calling thread.
        fragment.detailsViewModel.state.reviewDetails = details
        runOnMainThread(ShowCourseDetailsTask(fragment, details))
        // Without content access this emits on hiddenSubject.
        if (!details.hasContentAccess) fragment.hiddenSubject.onNext(Unit)
    }
}

/** Shows the course's title, description and intro video button. */
class ShowCourseDetailsTask(private val fragment: CourseDetailsFragment, private val details: ReviewDetails) : () -> Unit {
    override fun invoke() {
        // Nothing is drawn once the fragment has no view, because the binding is read only while a
        // view exists.
        val binding = fragment.view?.let { fragment.binding } ?: return
        binding.toolbarTop.title = details.title
        binding.courseOverview.textTitle.text = details.title
        binding.courseOverview.textDescription.text = details.description
        binding.courseOverviewTablet.textDescription.text = details.description
        // The tablet description block is shown only on tablets.
        binding.courseOverviewTablet.root.isVisible = fragment.networkStatus.isTablet
        // The play button shows only when the details have a video URL.
        binding.courseOverview.buttonPlayVideo.isVisible = details.videoUrl != null
        binding.courseOverview.buttonPlayVideo.setOnClickListener { fragment.showVideoSheet(null) }
        // Whether content is downloaded is read again on each load.
        fragment.hasDownloadedContent = fragment.courseDetailsViewModel.hasDownloadedContent()
    }
}

class HiddenContentObserver(private val fragment: CourseDetailsFragment) : (Unit) -> Unit {
    /**
     * Hides the toolbar's right button.
     */
    override fun invoke(unit: Unit) = fragment.setRightButtonVisible(false)
}

class LoadingObserver(private val fragment: CourseDetailsFragment) : Consumer<Boolean> {
    override fun accept(loading: Boolean) {
        // Only updated while the fragment has a view.
        fragment.view?.let { fragment.binding.progressLoading.isVisible = loading }
    }
}

/** The course has just been completed. */
class UpdateObserver(private val fragment: CourseDetailsFragment) : Consumer<Boolean> {
    /**
     * Every value shows the completion sheet; the flag itself is not read.
     */
    override fun accept(completed: Boolean) = fragment.showCompletionSheet(null)
}

/** Loads the course again when the connection comes back. */
class ReconnectObserver(private val fragment: CourseDetailsFragment) : Consumer<Unit> {
    /**
     * Each reconnect sends a new refresh request.
     */
    override fun accept(unit: Unit) = fragment.refreshSubject.onNext(ReviewPresenter.RefreshRequest())
}

/** Downloading needs a connection. */
class ConnectionObserver(private val fragment: CourseDetailsFragment) : Consumer<Boolean> {
    override fun accept(online: Boolean) {
        // The right button is enabled only while online, and only while the fragment has a view.
        fragment.view?.let { fragment.binding.toolbarTop.rightButton.isEnabled = online }
    }
}

class DownloadAllCallback(private val fragment: CourseDetailsFragment) : () -> Unit {
    override fun invoke() {
        // Starts the download and at once marks the course as having downloaded content.
        fragment.courseDetailsViewModel.downloadAll()
        fragment.hasDownloadedContent = true
    }
}

/** Asks before deleting the course's downloads. */
class ClearDownloadsCallback(private val fragment: CourseDetailsFragment) : () -> Unit {
    /**
     * Cancel closes the dialog; the positive action carries TAG_CLEAR_DOWNLOADS as its id.
     */
    override fun invoke() = fragment.dialogManager.show(
        message = fragment.getString(R.string.clear_downloads_confirm),
        tag = TAG_CLEAR_DOWNLOADS,
        actions = listOf(
            DialogHelper.Dialog.Action(fragment.getString(R.string.dialog_action_cancel), isCancel = true),
            DialogHelper.Dialog.Action(fragment.getString(R.string.clear_downloads_confirm_action), TAG_CLEAR_DOWNLOADS, isPositive = true),
        ),
    )
}

class DialogCallback(private val fragment: CourseDetailsFragment) : (DialogHelper.Dialog, DialogHelper.Event.Button) -> Unit {
    override fun invoke(dialog: DialogHelper.Dialog, button: DialogHelper.Event.Button) {
        // Only the confirm button matches; it asks the fragment to clear the course and marks
        // nothing as downloaded, and any other button does nothing.
        if (button.id == TAG_CLEAR_DOWNLOADS) {
            fragment.clearCourseSubject.onNext(Unit)
            fragment.hasDownloadedContent = false
        }
    }
}
