/*
 * Shows a unit's instructor-led sessions in a list and connects their clicks to the view model and
 * to small action objects. In onViewCreated, register clicks, action-button clicks (turned into
 * the selected session) and a ten-second refresh ticker go into IltViewModel.bindSessions. Its
 * errors, sessions and loading streams then drive dialogs, the list and the row buttons' loading
 * look. The ticker lives in refreshDisposables and runs only while the page is displayed; the
 * lifecycle and display callbacks stop and restart it, and refreshScheduled keeps it to one. A
 * bottom sheet about the selection opens from the info header, and its state is saved on pause and
 * reopened on resume.
 */
package app.ilt.sessions

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import app.rx.lifetime.Lifetime
import app.rx.lifetime.addDisposable
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.sheet.LoadingTextSheetContent
import helpers.AssignmentBottomSheet
import app.widget.DialogHelper
import app.unit.UnitPageFragment
import app.unit.UnitViewModel
import app.unit.fragment.UnitFragment
import app.unit.fragment.UnitState
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.util2.AppUtils
import app.helpers.runOnMainThread
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentUnitIltBinding
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import course.model.ProgressStatus
import course.model.firstDate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class IltFragment : UnitFragment(R.layout.fragment_unit_ilt), KoinComponent {

    private val binding by FragmentViewBindingDelegate(this, FragmentUnitIltBinding::bind)

    private val viewModel: IltViewModel by viewModel()

    private val adapter = SessionListAdapter(this)

    private val logger2: Logger by inject()

    private val sessionStateProvider: AssignmentBottomSheet.SheetStateProvider by inject()

    private val dialogHelperProvider: DialogHelper by inject()

    /**
     * Gives callers outside the class the injected dialog helper that showError also uses.
     */
    val dialogHelper: DialogHelper get() = dialogHelperProvider

    private val refreshRequests = PublishSubject.create<Unit>()

    /**
     * Hidden, so subscribers cannot push values into the action-button stream; each click of the
     * action button emits here.
     */
    private val refreshFlow = refreshRequests.hide()

    private val refreshDisposables = CompositeDisposable()

    private val refreshSubject = PublishSubject.create<Unit>()

    /**
     * Fed only by the interval in startRefreshTimer, so the view model refreshes every ten seconds
     * while the timer runs.
     */
    private val refreshTrigger = refreshSubject.hide().toState()

    /**
     * Holds the most recently created sheet, so back presses and onPause can reach it.
     */
    private var sheet: AssignmentBottomSheet? = null

    /**
     * Set while an interval is subscribed, so a second startRefreshTimer call does not add a
     * second ticker.
     */
    private var refreshScheduled = false

    override fun onBackPressed(): Boolean {
        // An open sheet takes the back press first and consumes it; the page only handles back
        // when no sheet is showing.
        if (sheet?.isShowing == true) {
            sheet?.dismiss()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Both getters read the view model's saved data and give null until that data exists.
     */
    fun getSelectedSession(): SessionItem? = getState().savedState.data?.selectedSession

    fun getRegistrationState() = getState().savedState.data?.status

    override fun onPause() {
        // The sheet state is captured before pausing, so onResume can reopen the sheet where it
        // was left.
        getState().savedState.sheetState = sheet?.currentState
        super.onPause()
        stopRefreshTimer()
    }

    override fun onResume() {
        super.onResume()
        // The sheet is reopened only if it was open and is not already showing, and only when
        // status, instructor name and avatar are all known.
        getState().savedState.sheetState?.let { sheetSate ->
            if (sheetSate.isOpen() && sheet?.isShowing != true) {
                val status = this.getRegistrationState() ?: return
                val name = this.getSelectedSession()?.instructorName ?: return
                val description = this.getSelectedSession()?.instructorAvatar ?: return
                showSessionSheet(status, name, description, getState().savedState.sheetState)
                // Once reopened, the saved state is cleared so a later resume does not reopen the
                // sheet from it again.
                getState().savedState.sheetState = null
            }
        }
        startRefreshTimer()
        updateActionButton()
    }

    override fun handleDestroy() {
        super.handleDestroy()
        stopRefreshTimer()
    }

    override fun handleDisplay() {
        super.handleDisplay()
        // Stopping first resets the ten-second count from the moment of display and clears a stale
        // refreshScheduled flag.
        stopRefreshTimer()
        startRefreshTimer()
        updateActionButton()
    }

    override fun handleSuspend() {
        super.handleSuspend()
        stopRefreshTimer()
    }

    fun getState(): IltViewModel = viewModel

    /**
     * Reads the unit from the parent page's state; it is null when the parent is not a
     * UnitPageFragment.
     */
    override val unitState = UnitState { (parentFragment as? UnitPageFragment)?.pageViewModel?.pageState?.unit }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent must supply a current unit by now, because the non-null assertion throws when
        // it is null.
        getState().unitRef = IltViewModel.UnitRef(unitScreen().state.courseId, unitState.currentUnit()!!.getId())
        with(binding.recyclerViewIlt) {
            if (context != null) {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = this@IltFragment.adapter
            }
        }
        adapter.addToCalendarClicks.toState().subscribeWithNext { onBackPressedAction(it) }.addDisposable(
            disposables
        )
        adapter.joinWebinarClicks.toState().subscribeWithNext { onJoinWebinar(it) }.addDisposable(
            disposables
        )
        adapter.showGradeSheetClicks.toState().subscribeWithNext { onShowGradeSheet(it) }.addDisposable(
            disposables
        )
        // Register clicks arrive as (position, item) pairs; only the item goes to the view model,
        // while the pair also drives the loading button below.
        val registrations = adapter.registerClicks.toState().map { it.second }
        // Each action-button click becomes the currently selected session, or emits nothing when
        // no session is selected.
        val unregistrations = refreshFlow.flatMap {
            getSelectedSession()?.let { Observable.just(it) } ?: Observable.empty()
        }.toState()
        // The three inputs are combined into one output with separate errors, sessions and loading
        // streams, subscribed below.
        val output = getState().bindSessions(refreshTrigger, registrations, unregistrations)
        //errors
        output.errors.subscribeWithNext { showError(it) }.addDisposable(disposables)
        //data
        output.sessions.subscribeWithNext { showSessions(it) }.addDisposable(disposables)
        // the pressed button shows its loading state until the action stops loading
        adapter.registerClicks.toState().switchMap { (position, item) ->
            val holder = binding.recyclerViewIlt.findViewHolderForAdapterPosition(position)
            // The clicked row is found by adapter position; a row that is off screen, or of
            // another holder type, has no button to morph.
            if (holder is SessionViewHolder) {
                runOnMainThread {
                    holder.sessionBindings[item.id]?.let { sessionBinding ->
                        holder.lastButtonText = sessionBinding.buttonAction.text
                        sessionBinding.buttonAction.morph(holder.loadingState)
                    }
                }
                // Loading must hold one value for 300 ms before it counts, so a brief false
                // between two trues does not reset the button early.
                output.loading.debounce(300L, TimeUnit.MILLISECONDS, Schedulers.computation()).map { loading ->
                    if (!loading) {
                        runOnMainThread {
                            // Only a button still loading turns back: a row the load has bound anew shows its state's label.
                            holder.sessionBindings[item.id]?.takeIf { it.buttonAction.text == holder.loadingState.text }?.let { sessionBinding ->
                                sessionBinding.buttonAction.morph(holder.idleState)
                            }
                        }
                    }
                }
            } else {
                // Gives switchMap an empty stream, so a click on a row without a session holder
                // restores nothing.
                SharedObservable<Lifetime, Unit>(Observable.empty(), Lifetime.INSTANCE)
            }
        }.subscribe().addDisposable(disposables)
        // Disposing disposables also disposes the refresh ticker held in refreshDisposables.
        disposables.add(refreshDisposables)
        //data refresh
        startRefreshTimer()
    }

    private fun showError(error: IltViewModel.ErrorType) {
        when (error) {
            // USER_NOT_IN_SESSION and UNKNOWN only reach the log, for example as "ILT -> Error:
            // UNKNOWN"; any type not listed falls to the empty else branch and shows nothing.
            IltViewModel.ErrorType.USER_NOT_IN_SESSION,
            IltViewModel.ErrorType.UNKNOWN -> logger2.error("ILT -> Error: " + error.name)
            // A refused action (a second session of the unit) shows the refused action's dialog.
            IltViewModel.ErrorType.INVALID_ACTION -> dialogHelperProvider.show(title = getString(R.string.ilt_action_error_title))
            // These errors show a dialog; the other known errors are only logged.
            IltViewModel.ErrorType.SESSION_FULL -> dialogHelperProvider.show(
                title = getString(R.string.ilt_session_full_title),
                message = getString(R.string.ilt_session_full)
            )
            IltViewModel.ErrorType.SESSION_EXPIRED -> dialogHelperProvider.show(
                title = getString(R.string.ilt_action_error_title),
                message = getString(R.string.ilt_session_expired)
            )
            IltViewModel.ErrorType.INVALID_PERMISSION -> dialogHelperProvider.show(
                title = getString(R.string.ilt_action_error_title),
                message = getString(R.string.ilt_permissions_error)
            )
            else -> {}
        }
    }

    private fun showSessions(sessions: List<SessionItem>) {
        // An empty list hides the content and shows the no-sessions layout instead.
        val hasSessions = sessions.isNotEmpty()
        binding.layoutContent.isVisible = hasSessions
        binding.layoutNoSessions.isVisible = !hasSessions
        // Headers and the action button are refreshed here because new session data can change the
        // saved status they read.
        updateHeaders()
        updateActionButton()
        adapter.submitSessions(sessions)
    }

    private fun updateHeaders() {
        val context = context ?: return
        // The registered header and message show only for SessionStatusFull, and the info header
        // is hidden in exactly that case.
        binding.textViewRegisteredHeader.isVisible = getRegistrationState() is SessionStatus.SessionStatusFull
        binding.textViewRegisteredMessage.isVisible = getRegistrationState() is SessionStatus.SessionStatusFull
        // The info header has no padding when the status is SessionStatusAvailable and the padding
        // dimension on every side otherwise.
        val padding = if (getRegistrationState() is SessionStatus.SessionStatusAvailable) {
            0
        } else {
            context.resources.getDimension(R.dimen.padding).toInt()
        }
        binding.textViewInfoHeader.setPadding(padding, padding, padding, padding)
        // Tapping the info header opens a fresh sheet with no saved state, but only when the
        // status and both instructor fields are known.
        binding.textViewInfoHeader.setOnClickListener {
            val status = getRegistrationState() ?: return@setOnClickListener
            val name = getSelectedSession()?.instructorName ?: return@setOnClickListener
            val description = getSelectedSession()?.instructorAvatar ?: return@setOnClickListener
            showSessionSheet(status, name, description, null)
        }
        binding.textViewInfoHeader.isVisible = getRegistrationState() !is SessionStatus.SessionStatusFull
        binding.textViewInfoHeader.text = context.getString(
            when (getRegistrationState()) {
                is SessionStatus.SessionStatusAvailable -> R.string.ilt_header
                is SessionStatus.SessionStatusCancelled -> R.string.ilt_pending_instructors_reply
                else -> R.string.ilt_view_instructors_reply
            }
        )
    }

    /**
     * Runs AddToCalendarAction on the item; it is wired to the adapter's addToCalendarClicks.
     */
    private fun onBackPressedAction(item: SessionItemModel) = AddToCalendarAction(this)(item)

    fun showSessionSheet(
        status: SessionStatus,
        name: String,
        description: String,
        lastState: AssignmentBottomSheet.SheetState?
    ) {
        val context = this@IltFragment.context ?: return
        // The new sheet replaces the stored reference, so onPause and back presses act on the
        // latest sheet.
        sheet = sessionStateProvider.create(
            header = LoadingTextSheetContent(
                when (status) {
                    is SessionStatus.SessionStatusLabeled -> {
                        // Only labeled and warning statuses carry header text; every other status
                        // gets an empty header.
                        status.text
                    }
                    is SessionStatus.SessionStatusWarning -> {
                        status.text
                    }
                    else -> {
                        ""
                    }
                }, context
            ).also {
                it.getContentView().apply {
                    // Only the top padding changes, to the small vertical margin; the other sides
                    // keep their current values.
                    it.getContentView().setPadding(
                        paddingLeft,
                        context.resources.getDimension(R.dimen.vertical_margin_small).toInt(),
                        paddingRight,
                        paddingBottom
                    )
                    // The sheet's dialog is outside the page's views: its text loads in the page's lifetime.
                    ViewTreeLifecycleOwner.set(this, viewLifecycleOwner)
                }
            },
            content = GradeSheetView(status, name, description, context),
            parentView = requireView(), initialState = lastState
        )
    }

    fun startRefreshTimer() {
        // The ticker starts only on a displayed page, and its first tick comes ten seconds after
        // subscribing, not at once.
        if (!refreshScheduled && isDisplayed()) {
            Observable.interval(10, TimeUnit.SECONDS)
                .toState()
                .subscribeWithNext {
                    refreshSubject.onNext(Unit)
                }.addDisposable(refreshDisposables)
            refreshScheduled = true
        }
    }

    fun stopRefreshTimer() {
        // clear() disposes the interval but leaves the composite usable, so startRefreshTimer can
        // add a new one later.
        refreshDisposables.clear()
        refreshScheduled = false
    }

    fun updateActionButton() {
        val course = getState().unit ?: return
        val config = unitPresenter ?: return
        // A completed unit hides the action button entirely and skips the unregister logic.
        if (course.progressStatus == ProgressStatus.completed) {
            config.button().isVisible = false
            return
        }
        val p: Boolean
        with(getState()) {
            // unregistering stays possible until 900 seconds after the first scheduled date starts
            p = savedState.data?.status is SessionStatus.SessionStatusFull &&
                AppUtils.currentTimeSeconds().let { now ->
                    now <= (unit?.schedule?.firstDate()?.startTime?.plus(900) ?: now)
                }
        }
        with(config) {
            showButton(R.string.ilt_unregister)
            // The click emits into refreshRequests, which onViewCreated turns into an
            // unregistration of the selected session.
            button().setOnClickListener { refreshRequests.onNext(Unit) }
            button().isEnabled = p
            // The button is enabled and visible only while unregistering is allowed, and is fully
            // gone otherwise.
            button().visibility = if (p) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each click builds a new action object bound to this fragment and applies it to the item,
     * like onShowGradeSheet below.
     */
    private fun onJoinWebinar(item: SessionItemModel) = JoinSessionAction(this)(item)

    private fun onShowGradeSheet(item: SessionItemModel) = SessionJoinAction(this)(item)

    /** The unit screen holding this page. */
    private fun unitScreen() = requireParentFragment().requireParentFragment().getViewModel<UnitViewModel>()
}
