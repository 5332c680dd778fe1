package app.unit

import androidx.core.view.isVisible
import app.content.questions
import app.network.NetworkState
import com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton
import courses.UseCase
import time.currentTimestamp
import app.rx.StatefulObservable
import app.rx.toState
import callbacks.CompletionEvent
import com.ixnolor.android.application.R
import course.model.ActionKind
import course.model.CompletionStatus
import course.model.Lesson
import course.model.ProgressStatus
import io.reactivex.rxjava3.core.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.lang.ref.WeakReference

/** The screen's unit events: a completion is reported, a dismissal moves on, a close leaves. */
class ContentFactoryCallback(private val fragmentRef: WeakReference<UnitFragment>) : (UnitFragment.UnitEvent) -> Unit {
    override fun invoke(event: UnitFragment.UnitEvent) {
        val fragment = fragmentRef.get() ?: return
        when (event) {
            is UnitFragment.UnitEvent.UnitCompleted -> fragment.completeTrigger.onNext(event.result)
            // A question unit's button opens its question until the unit is completed.
            UnitFragment.UnitEvent.UnitDismissed -> if (fragment.getCurrentUnit()?.let { it.getAction() == ActionKind.question && it.getProgressStatus() != ProgressStatus.completed } == true) {
                fragment.showQuestionSheet(null)
            } else fragment.goToNext()
            UnitFragment.UnitEvent.UnitClosed -> fragment.onBackPressed()
            is UnitFragment.UnitEvent.UnitSelected -> Unit
        }
    }
}

object CompletionMapper : (UnitViewModel.ResultInfo) -> UnitViewModel.ResultInfo {
    override fun invoke(result: UnitViewModel.ResultInfo) = result
}

/** Reports the shown unit completed to the server; its answer tells whether the unit now counts as completed. */
class CompletionLoader(private val viewModel: UnitViewModel) : (UnitViewModel.ResultInfo) -> StatefulObservable<UnitViewModel.ResultDone>, KoinComponent {
    override fun invoke(result: UnitViewModel.ResultInfo): StatefulObservable<UnitViewModel.ResultDone> {
        val state = viewModel.state
        val unitId = state.currentUnitId
        val answer = Observable.create<UnitViewModel.ResultDone> { emitter ->
            val update = get<CompletionEvent.Factory>().create(unitId, { response ->
                val status = response.statuses[unitId.toString()]?.getStatus()
                emitter.onNext(UnitViewModel.ResultDone(unitId, UnitViewModel.ResultDone.Result(status == ProgressStatus.completed)))
                emitter.onComplete()
            }, { viewModel.pendingUploads.onNext(viewModel.pendingUploads.value.orEmpty() + unitId) })
            update.onCompletion(state.courseId, result.startTime, CompletionStatus.completed, result.resumed, result.result)
        }.doFinally { viewModel.pendingUploads.onNext(viewModel.pendingUploads.value.orEmpty() - unitId) }
        return StatefulObservable(answer)
    }
}

/** Loads the units; after a completion the stored ones are dropped first, so the server's new states come. */
class UnitsLoader(private val viewModel: UnitViewModel) : (Boolean) -> StatefulObservable<List<Lesson>> {
    override fun invoke(completed: Boolean): StatefulObservable<List<Lesson>> {
        if (completed) viewModel.repository.clearCache()
        return StatefulObservable(viewModel.loadUnits().onErrorReturnItem(viewModel.state.units))
    }
}

/** Where the pager starts: the page shown before a reload, else the opened unit's. */
class StartPositionMapper(private val viewModel: UnitViewModel) : (List<Lesson>) -> Int {
    override fun invoke(units: List<Lesson>): Int = with(viewModel.state) {
        units.indexOfFirst { it.getId() == currentUnitId }.takeIf { it >= 0 } ?: units.indexOfFirst { it.getId() == openedUnitId }
    }
}

object StartPositionFilter : (Int) -> Boolean {
    override fun invoke(position: Int) = position >= 0
}

object StartPositionSelector : (Int) -> Int {
    override fun invoke(position: Int) = position
}

object PositionUnitsCombiner : (Int, List<Lesson>) -> Pair<Int, List<Lesson>> {
    override fun invoke(position: Int, units: List<Lesson>) = position to units
}

/** Puts the units in the pager, at the start position. */
class UnitsObserver(fragment: UnitFragment) : StatefulObservable.Observer<Pair<Int, List<Lesson>>> {
    private val ref = WeakReference(fragment)
    override fun onData(data: Pair<Int, List<Lesson>>) {
        val fragment = ref.get() ?: return
        val pager = fragment.view?.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager_unit) ?: return
        val adapter = fragment.pagerAdapter()
        // A reload that keeps the page shown selects no page, so the neighbours' access (which a
        // completion may open) is checked here.
        val reselected = pager.adapter != null && pager.currentItem == data.first
        if (pager.adapter == null) pager.adapter = adapter else adapter.notifyDataSetChanged()
        pager.setCurrentItem(data.first, false)
        if (reselected) fragment.checkNeighbourAccess()
    }
}

/** The shown unit as reloaded. */
class ResultMapper(private val viewModel: UnitViewModel) : (List<Lesson>) -> Lesson {
    override fun invoke(units: List<Lesson>): Lesson = units.firstOrNull { it.getId() == viewModel.state.currentUnitId } ?: units[0]
}

class ResultFilter(private val viewModel: UnitViewModel) : (Lesson) -> Boolean {
    override fun invoke(unit: Lesson) = unit.getId() == viewModel.state.currentUnitId
}

/** The bottom bar shows the reloaded unit. */
class ResultObserver(fragment: UnitFragment) : StatefulObservable.Observer<Lesson> {
    private val ref = WeakReference(fragment)
    override fun onData(data: Lesson) {
        ref.get()?.controller?.currentUnit = data
    }
}

/** A reported completion ends the unit now, or when the screen comes back if it is paused on a question unit. */
class CompletionObserver(fragment: UnitFragment, private val weakRef: WeakReference<UnitFragment>) : StatefulObservable.Observer<UnitViewModel.ResultDone> {
    override fun onData(data: UnitViewModel.ResultDone) {
        val fragment = weakRef.get() ?: return
        if (!fragment.isResumed && fragment.getCurrentUnit()?.getAction() == ActionKind.question) {
            fragment.viewModel().state.pendingCompletion = data.unitId to data
        } else fragment.onUnitCompleted(data)
    }
}

class ConnectivityMapper(private val viewModel: UnitViewModel) : (NetworkState) -> Boolean {
    override fun invoke(state: NetworkState) = state is NetworkState.Reachable || !viewModel.settings.isOfflineMode()
}

/** Offline, the toolbar says so. */
class ConnectivityObserver(fragment: UnitFragment) : StatefulObservable.Observer<Boolean> {
    private val ref = WeakReference(fragment)
    override fun onData(data: Boolean) {
        val fragment = ref.get() ?: return
        fragment.view?.findViewById<com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop>(R.id.toolbar_top)
            ?.setSubtitle(if (data) null else fragment.getString(R.string.unit_offline))
    }
}

object ProgressMapper : (Boolean) -> Boolean {
    override fun invoke(loading: Boolean) = loading
}

object UploadsMapper : (Boolean) -> Boolean {
    override fun invoke(uploading: Boolean) = uploading
}

/** Busy while the units load or a completion is being sent. */
class StatusMapper(viewModel: UnitViewModel) : (Pair<Boolean, Boolean>) -> Boolean {
    override fun invoke(status: Pair<Boolean, Boolean>) = status.first || status.second
}

class StatusObserver(fragment: UnitFragment) : StatefulObservable.Observer<Boolean> {
    private val ref = WeakReference(fragment)
    override fun onData(data: Boolean) {
        ref.get()?.view?.findViewById<android.view.View>(R.id.progress_loading)?.isVisible = data
    }
}

/** The reloaded unit of a closed screen is stored; nothing is shown. */
object UnitUpdateObserver : StatefulObservable.Observer<Lesson> {
    override fun onData(data: Lesson) {}
}

/** Tells the question sheet its content's height changed, so it lays out again. */
class OnHeightChangedListener(private val rendererRef: WeakReference<*>, private val fragmentRef: WeakReference<UnitFragment>) : () -> Unit {
    override fun invoke() {
        if (rendererRef.get() != null) fragmentRef.get()?.view?.findViewById<android.view.View>(R.id.sheet_question)?.requestLayout()
    }
}

/** A unit's id and name, read as properties. */
val Lesson.id: Int get() = getId()
val Lesson.name: String? get() = getName()
val course.model.Course.feedback: String? get() = getFeedback()

/** The question sheet's answer: a right one closes the sheet and completes the unit; an empty or wrong one is marked on the button, a wrong one shows the feedback. */
class QuestionSubmitListener(private val hostRef: WeakReference<app.question.view.QuestionSubmitHost>, private val fragmentRef: WeakReference<UnitFragment>) : () -> Unit {
    override fun invoke() {
        val host = hostRef.get() ?: return
        val fragment = fragmentRef.get() ?: return
        val answer = host.renderer?.takeUnless { it.isEmpty() }?.getAnswer()
        val question = fragment.getCurrentUnit()?.questions()?.firstOrNull() as? com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson ?: return
        when {
            answer == null -> host.submitButton.state = QuestionSubmitButton.SubmitState.EMPTY_ANSWER
            UseCase.isRight(answer, question) -> {
                // The time spent counts from the unit's start, not from this answer.
                val startTime = fragment.getCurrentUnitFragment()?.startTime ?: currentTimestamp()
                fragment.onBackPressed()
                fragment.completeTrigger.onNext(UnitViewModel.ResultInfo(startTime, null, false))
            }
            else -> {
                host.submitButton.state = QuestionSubmitButton.SubmitState.WRONG_ANSWER
                fragment.showFeedbackSheet(null)
            }
        }
    }
}
