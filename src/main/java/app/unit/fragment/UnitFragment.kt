/*
 * Base fragment for a unit. It queues lifecycle actions until its view exists, keeps the
 * subclass's UnitState in step, and drives the grandparent's UnitPresenter (timer, button,
 * progress bar). Actions recorded by updateLifecycleAction are replayed in fixed order in
 * onViewCreated, and each handler writes a lifecycle number into the state. A time limit is shown
 * through refreshUnitState, which either draws the remaining time or ends the unit through
 * onTimeExpired. checkUnitCompletion runs on resume and when the timer starts, and it sets the
 * presenter's button and done flag from the unit's progress status and action kind.
 */
package app.unit.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.base.BaseFragment
import com.ixnolor.android.application.R
import course.model.ActionKind
import course.model.ProgressStatus
import app.unit.UnitViewModel as ResultPresenter
import app.unit.UnitPresenter
import app.unit.UnitEventsHolder
import app.unit.UnitFragment.UnitEvent
import app.helpers.UtilityHelpers
import logging.Logger
import app.unit.id
import time.currentTimestamp as now
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject

/**
 * Subclasses supply unitState; the presenter is looked up from the grandparent fragment on each
 * access.
 */
abstract class UnitFragment(
    @LayoutRes
    layoutRes: Int
)
: BaseFragment(
    layoutRes
), BackPressable {
    private val logger by inject<Logger>()

    /**
     * Kinds of lifecycle request that updateLifecycleAction records and onViewCreated replays in
     * this declaration order.
     */
    enum class UnitLifecycleAction {
        PRELOAD,
        DISPLAY,
        SUSPEND,
        DESTROY
    }

    /**
     * Holds this unit's timer flags, times, lifecycle number and position; subclasses provide it.
     */
    abstract val unitState: UnitState

    /**
     * Copied into unitState.position in onViewCreated when set, and used in debug logs.
     */
    var position: Int? = null

    /**
     * Called with unitState at the start of onViewCreated, before position is copied in.
     */
    var onViewCreatedCallback: ((UnitState) -> Unit)? = null

    /**
     * Pending actions waiting for the view; each action is kept at most once, and the set is
     * emptied after replay.
     */
    private val lifecycleActions = mutableSetOf<UnitLifecycleAction>()

    /**
     * Sets lifecycle number 3, the same value handleSuspend sets.
     */
    open fun handlePreload() {
        unitState
            .updateLifecycleState(
                state = 3
            )

        logger.debug("PRELOADING position: $position - ${this::class}", "UNIT_FRAGMENT")
    }

    /**
     * Sets lifecycle number 2, the value that isDisplayed and checkUnitCompletion test for.
     */
    open fun handleDisplay() {
        unitState
            .updateLifecycleState(
                state = 2
            )

        logger.debug("** DISPLAYING position: $position - ${this::class}", "UNIT_FRAGMENT")

        if (unitState.isTimerRunning) {
            startUnitTimer()
        }
    }

    /**
     * Detaches the presenter if it currently shows this unit, then sets number 3.
     */
    open fun handleSuspend() {
        unitPresenter
            ?.detach()

        unitState
            .updateLifecycleState(
                state = 3
            )

        logger.debug("SUSPENDING position: $position - ${this::class}", "UNIT_FRAGMENT")
    }

    /**
     * Like handleSuspend, but sets number 4, then clears isTimerRunning and calls notifyChanged.
     */
    open fun handleDestroy() {
        unitPresenter
            ?.detach()

        unitState
            .updateLifecycleState(
                state = 4
            )

        logger.debug("DESTROYING position: $position - ${this::class}", "UNIT_FRAGMENT")

        unitState.isTimerRunning = false
        unitState.notifyChanged()
    }

    /**
     * Replays queued actions now that the view exists, then hooks state changes to
     * refreshUnitState.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        onViewCreatedCallback?.invoke(unitState)

        position?.let {
            unitState.position = it
        }

        // The fixed order decides the final number. {PRELOAD, DISPLAY} ends at 2, {PRELOAD,
        // SUSPEND} ends at 3, and {SUSPEND, DESTROY} ends at 4 because DESTROY runs last.
        with (lifecycleActions) {
            if (contains(UnitLifecycleAction.PRELOAD)) {
                handlePreload()
            }

            if (contains(UnitLifecycleAction.DISPLAY)) {
                handleDisplay()
            }

            if (contains(UnitLifecycleAction.SUSPEND)) {
                handleSuspend()
            }

            if (contains(UnitLifecycleAction.DESTROY)) {
                handleDestroy()
            }

            // Emptied so that a later view creation replays only actions queued after this point.
            clear()
        }

        // prepare for state updates
        val reference = WeakReference(this)

        // The weak reference keeps unitState from holding this fragment strongly. After collection
        // the hook does nothing, and any throwable from refreshUnitState is swallowed.
        unitState
            .onStateChanged = {
                try {
                    reference
                        .get()
                        ?.refreshUnitState()
                } catch (exception: Throwable) {
                    // ignore
                }
            }
    }

    override fun onResume() {
        super.onResume()

        // Completion is checked before the timer area is refreshed, so refreshUnitState sees any
        // status that checkUnitCompletion just set, such as an automatic unit marked completed.
        checkUnitCompletion()

        refreshUnitState()
    }

    /**
     * Reports the unit completed with no result, starting from unitState.startTime or now if it is
     * unset, then hides and finishes the timer. isTimeUpHandled is set even when no presenter
     * matches, so a later refreshUnitState shows the remaining time instead of coming back here,
     * unless the unit is completed.
     */
    open fun onTimeExpired() {
        unitPresenter?.sendEvent(
            event = UnitEvent
                .UnitCompleted(
                    result = ResultPresenter
                        .ResultInfo(
                            startTime = unitState.startTime ?: now(),
                            result = null,
                            resumed = false
                        )
                )
        )

        unitPresenter?.setTimerVisible(false)
        unitPresenter?.finishTimer()

        unitState.isTimeUpHandled = true
    }

    /**
     * Only records the action; the handlers run in onViewCreated. Opposite actions are dropped:
     * DISPLAY then SUSPEND leaves {SUSPEND}, PRELOAD then DESTROY leaves {DESTROY}, and DESTROY
     * then PRELOAD leaves {PRELOAD}.
     */
    fun updateLifecycleAction(action: UnitLifecycleAction) {
        with (lifecycleActions) {
            add(action)

            when (action) {
                UnitLifecycleAction.PRELOAD -> {
                    remove(UnitLifecycleAction.DESTROY)
                }

                UnitLifecycleAction.DISPLAY -> {
                    remove(UnitLifecycleAction.SUSPEND)
                }

                UnitLifecycleAction.SUSPEND -> {
                    remove(UnitLifecycleAction.DISPLAY)
                }

                // DESTROY leaves a queued SUSPEND in place, so both can replay.
                UnitLifecycleAction.DESTROY -> {
                    remove(UnitLifecycleAction.PRELOAD)
                    remove(UnitLifecycleAction.DISPLAY)
                }
            }
        }
    }

    // the parent presenter, only while it shows the same unit as this fragment
    val unitPresenter: UnitPresenter?
        get() {
            // Null when the grandparent is not a UnitEventsHolder, it has no controller, or the
            // controller has no current unit.
            val completableUnit = getCurrentUnit() ?: return null
            val presenterUnit = completableUnit.currentUnit ?: return null
            val currentUnit = unitState.currentUnit()

            // Units are matched by id; a state without a current unit never matches.
            return if (currentUnit == null || presenterUnit.id != currentUnit.id) {
                null
            } else {
                completableUnit
            }
        }

    /**
     * True only when the lifecycle number is 2, as set by handleDisplay; any throwable while
     * reading the state gives false.
     */
    fun isDisplayed(): Boolean {
        return try {
            unitState.lifecycleState == 2
        } catch (exception: Throwable) {
            false
        }
    }

    /**
     * Starts timing once; repeated calls return early while isTimerRunning is set.
     */
    fun startUnitTimer() {
        if (unitState.isTimerRunning) {
            // already running
            // do nothing
            return
        }

        // The flag is set before checkUnitCompletion below, which returns early unless the timer
        // runs.
        unitState.isTimerRunning = true
        unitState.notifyChanged()

        // startTime is reset to now on each start and is the base for the completion results sent
        // later.
        unitState.startTime = now()
        // UnitSelected reaches the presenter's events only when there is both a current unit and a
        // matching presenter.
        unitState.currentUnit()?.let {
            unitPresenter
                ?.events
                ?.onNext(
                    UnitEvent.UnitSelected(
                        it
                    )
                )
        }

        // check the unit for completion
        checkUnitCompletion()
    }

    /**
     * Decides how the timer area looks on each state change and on resume.
     */
    fun refreshUnitState() {
        // With neither a time limit nor an expired time, the timer is hidden and nothing else
        // happens.
        if (!unitState.hasTimeLimit && !unitState.isTimeUp) {
            unitPresenter
                ?.setTimerVisible(false)

            return
        }

        // Without a matching presenter, nothing more is done.
        val completableUnit = unitPresenter ?: return

        completableUnit
            .setTimerVisible(true)

        // The remaining time is drawn when the time is not up or the time-up was already handled,
        // and the unit is not completed. Example: isTimeUp true and not handled, or any completed
        // unit, falls through to onTimeExpired.
        if (!unitState.isTimeUp || unitState.isTimeUpHandled) {
            if (unitState.currentUnit()?.getProgressStatus() != ProgressStatus.completed) {
                showTimeRemaining(
                    presenter = completableUnit,
                    remainingTime = unitState.remainingTime,
                    duration = unitState.duration
                )

                return
            }
        }

        onTimeExpired()
    }

    /**
     * Shows the remaining time on the presenter's button, disables it, and fills the progress bar
     * with the remaining share of the duration.
     */
    open protected fun showTimeRemaining(presenter: UnitPresenter, remainingTime: Int, duration: Int) {
        // test completion time now remaining
        val text = String.format(
            getString(
                R.string.test_time_completes_in
            ),
            formatRemainingTime(
                secondsUntilComplete = remainingTime
            )
        )

        presenter.setButtonText(
            text = text,
            switchToFullScreenMode = false
        )

        presenter
            .button()
            .isEnabled = false

        // Remaining percent by integer division, with a duration below 1 counted as 1: 30 s left
        // of 120 gives 25, and 50 left of 120 gives 41.
        val gauge = remainingTime
            .times(100)
            .div(
                if (duration < 1) 1 else duration
            )

        // The binding is weakly held; with no binding or no progress bar, only the button is
        // updated.
        presenter
            .bindingRef
            .get()
            ?.progressBar
            ?.run {
                // update progressbar with the elapsed percentage
                progress = gauge

                UtilityHelpers
                    .setProgressColor(
                        this,
                        ContextCompat
                            .getColor(
                                presenter.context,
                                R.color.progress_completed
                            ),
                        ContextCompat
                            .getColor(
                                presenter.context,
                                R.color.progress_failed
                            )
                    )
            }
    }

    /**
     * Turns seconds into the two largest units and picks one of four format strings. Examples: 125
     * gives minutes 2 and seconds 5; 3725 gives hours 1 and minutes 2; 90000 gives days 1 and
     * hours 1.
     */
    protected fun formatRemainingTime(secondsUntilComplete: Int): String {
        var seconds = secondsUntilComplete
        var hours = 0
        var days = 0

        var minutes = if (seconds < 60) 0 else {
            seconds / 60
        }

        if (minutes >= 60) {
            hours = minutes / 60
        }

        if (hours >= 24) {
            days = hours / 24
        }

        hours -= days * 24
        minutes -= hours * 60
        seconds -= minutes * 60

        // The first non-zero unit, from days down, picks the format; under 60 seconds only seconds
        // are shown.
        return if (days > 0) {
            String.format(
                getString(
                    R.string.time_days_hours
                ),
                days,
                hours
            )
        } else if (hours > 0) {
            String.format(
                getString(
                    R.string.time_hours_minutes
                ),
                hours,
                minutes
            )
        } else if (minutes > 0) {
            String.format(
                getString(
                    R.string.time_minutes_seconds
                ),
                minutes,
                seconds
            )
        } else {
            // show 0 - 59 seconds
            String.format(
                getString(
                    R.string.time_seconds
                ),
                seconds
            )
        }
    }

    /**
     * The controller of the grandparent fragment if that fragment is a UnitEventsHolder, not
     * filtered by unit; unitPresenter adds the unit check.
     */
    private fun getCurrentUnit(): UnitPresenter? {
        return (parentFragment?.parentFragment as? UnitEventsHolder)
            ?.controller
    }

    /**
     * Lets the grandparent BaseFragment decide; without one, the default back handling runs and
     * the press counts as consumed.
     */
    override fun onBackPressed(): Boolean {
        return (parentFragment?.parentFragment as? BaseFragment)
            ?.onBackPressed()
            ?: run {
                super.onBackPressed()
                true
            }
    }

    /**
     * Sets up the presenter's button and done flag for the current unit, only while the lifecycle
     * number is 2 and the timer runs.
     */
    protected fun checkUnitCompletion() {
        // Check current state for completion
        if (unitState.lifecycleState != 2) {
            return
        }

        if (!unitState.isTimerRunning) {
            // timer was not running
            return
        }

        unitState
            .currentUnit()
            ?.apply {
                // A missing startTime is only logged; the results below fall back to now.
                if (unitState.startTime == null) {
                    logger.logWarning("****** WARNING: startTime has not been set for unit: ${getName()}")
                }

                // Button work needs a presenter that shows this unit; without one, only the
                // content refresh follows.
                unitPresenter?.let {
                    val presenter: UnitPresenter = it

                    // use now() as fallback
                    val startTime = unitState.startTime ?: now()

                    // Units whose getHtmlContent is in SKIPPED_CONTENT_TYPES get no button change
                    // but still get setDone.
                    if (!UnitPresenter.SKIPPED_CONTENT_TYPES.contains(getHtmlContent(this))) {
                        // Unfinished statuses pick the button by action kind, pending offers
                        // continue, and completed and other statuses change nothing.
                        when (getProgressStatus()) {
                            ProgressStatus.not_attempted,
                            ProgressStatus.unknown,
                            ProgressStatus.incomplete,
                            ProgressStatus.failed -> {
                                when (getAction()) {
                                    // Automatic units complete at once: a continue button that
                                    // dismisses, the status set to completed, and UnitCompleted
                                    // emitted with no result.
                                    ActionKind.automatic -> {
                                        presenter
                                            .showButton(
                                                stringRes = R.string.unit_continue
                                            )

                                        presenter
                                            .setButtonEvent(
                                                event = UnitEvent.UnitDismissed
                                            )

                                        // mark the unit completed
                                        setProgressStatus(ProgressStatus.completed)

                                        presenter
                                            .events
                                            .onNext(
                                                UnitEvent.UnitCompleted(
                                                    result = ResultPresenter
                                                        .ResultInfo(
                                                            startTime = startTime,
                                                            result = null,
                                                            resumed = false
                                                        )
                                                )
                                            )
                                    }
                                    // Timed units change nothing here.
                                    ActionKind.time -> {
                                    }

                                    // Question units show a prompt button that sends UnitDismissed
                                    // when clicked.
                                    ActionKind.question -> {
                                        presenter
                                            .showButton(
                                                stringRes = R.string.unit_question_answer_to_continue
                                            )

                                        presenter
                                            .button()
                                            .setOnClickListener {
                                                presenter
                                                    .sendEvent(
                                                        event = UnitEvent
                                                            .UnitDismissed
                                                    )
                                            }
                                    }

                                    // Browse and checkbox units get a complete button whose click
                                    // is handled by MorphButtonClickListener with this start time.
                                    ActionKind.browse,
                                    ActionKind.checkbox -> {
                                        presenter
                                            .showButton(
                                                stringRes = R.string.unit_complete)

                                        presenter
                                            .button()
                                            .apply {
                                                setOnClickListener(
                                                    MorphButtonClickListener(
                                                        presenter = presenter,
                                                        startTime = startTime
                                                    )
                                                )
                                            }
                                    }

                                    else -> {
                                        // no op
                                    }
                                }
                            }

                            // Pending units get a continue button that dismisses, without a status
                            // change.
                            ProgressStatus.pending -> {
                                presenter
                                    .showButton(
                                        stringRes = R.string.unit_continue
                                    )

                                presenter
                                    .setButtonEvent(
                                        event = UnitEvent.UnitDismissed
                                    )
                            }

                            ProgressStatus.completed -> {
                                // nop
                            }

                            else -> {
                                // no op
                            }
                        }
                    }

                    // The done flag depends only on whether the content is in DONE_CONTENT_TYPES,
                    // whatever the status.
                    val isDone = UnitPresenter.DONE_CONTENT_TYPES.let {
                        it.contains(getHtmlContent(this))
                    }

                    presenter.setDone(isDone)
                }
            }
            .apply {
                // The plain apply accepts a nullable receiver, so this runs even without a current
                // unit; a throwable from refreshContent is logged rather than thrown.
                try {
                    refreshContent()
                } catch (exception: Throwable) {
                    logger.error(exception)
                }
            }
    }

    /** Draws the unit's content again; pages that show content override it. */
    open fun refreshContent() {}
}
