/*
 * Holds the state behind a unit's session list and builds a UnitInfo (status plus ranked sessions)
 * from a loaded schedule. bindSessions merges refreshes, registrations and unregistrations into
 * one session-list stream, and it loads once at bind time. The reducer reads and overwrites the
 * shared state, so each successful change replaces unitInfo for later actions.
 */
package app.ilt.sessions

import app.ilt.domain.SessionUseCase
import app.ilt.domain.status
import app.rx.state.toState
import course.model.Lesson
import io.reactivex.rxjava3.subjects.PublishSubject
import schedulers.Schedulers as SchedulerProvider
import app.rx.state.SharedObservable
import app.ui.base.BaseViewModel
import helpers.AssignmentBottomSheet
import app.util2.AppUtils
import course.model.ProgressStatus
import course.model.RankComparator
import course.model.RegistrationAction
import course.model.Schedule
import course.model.hasGrade
import course.model.isFinished
import course.model.isRegistered
import course.model.registeredSession
import io.reactivex.rxjava3.core.Observable

class IltViewModel constructor(
    val schedulers: SchedulerProvider,
    val useCase: SessionUseCase
) : BaseViewModel() {
    /**
     * This is a mutable snapshot held in state. The reducer overwrites unitInfo after each
     * successful change, and data only reads unitInfo.
     */
    data class ViewState(
        var unitInfo: UnitInfo? = null,
        var sheetState: AssignmentBottomSheet.SheetState? = null
    ) {
        val data: UnitInfo? get() = unitInfo
    }

    data class ActionInfo(
        val sessionId: Int?,
        val unitId: Int?,
        val action: RegistrationAction
    )

    data class UnitInfo(
        val sessions: List<SessionItemModel>,
        val courseId: Int,
        val unitId: Int,
        val status: SessionStatus,
        val registeredSession: SessionItemModel?
    ) {
        val selectedSession: SessionItemModel? get() = registeredSession

        companion object {
            fun create(
                unit: Schedule?,
                courseId: Int,
                unitId: Int,
                progressStatus: ProgressStatus?
            ): UnitInfo {
                // The branches are checked in order, so the first match wins. A graded, completed
                // unit gives Warning, and a graded, failed unit gives Labeled; both carry the
                // score (0 if absent) and the completion date (empty if absent).
                val status = when {
                    unit != null
                            && unit.hasGrade()
                            && progressStatus == ProgressStatus.completed -> SessionStatus.SessionStatusWarning(
                        unit.completion()?.score() ?: 0, unit.completion()?.completionDate().orEmpty()
                    )

                    unit != null
                            && unit.hasGrade()
                            && progressStatus == ProgressStatus.failed -> SessionStatus.SessionStatusLabeled(
                        unit.completion()?.score() ?: 0, unit.completion()?.completionDate().orEmpty()
                    )

                    // all() is true on an empty list, so a registered session with no events also
                    // counts as Cancelled. A registered unit with a null registered session falls
                    // through to Full.
                    unit != null && unit.isRegistered()
                            && unit.registeredSession()
                        ?.let { session -> session.events().orEmpty().all { it.isFinished() } } == true ->
                        SessionStatus.SessionStatusCancelled

                    unit != null && unit.isRegistered() -> SessionStatus.SessionStatusFull
                    else -> SessionStatus.SessionStatusAvailable
                }
                // Prefer sessions whose settings flag them; fall back to all sessions when none are
                val sessions: List<SessionItemModel> = unit?.sessions()
                    ?.sortedWith(RankComparator())
                    ?.let { sorted -> sorted.filter { it.settings()?.isEnabled() ?: false }.ifEmpty { sorted } }
                    ?.mapNotNull { SessionItemModel.factory.from(it, status) }.orEmpty()
                // This uses the same status as the list. It is null when the schedule has no
                // registered session or when the factory returns null.
                val registeredSession = unit?.registeredSession()?.let { SessionItemModel.factory.from(it, status) }

                return UnitInfo(sessions, courseId, unitId, status, registeredSession)
            }
        }
    }

    sealed class ScreenState {
        class Loaded(val unitInfo: UnitInfo?) : ScreenState()
        class Failed(val error: ErrorType) : ScreenState()
    }

    data class Output(
        val sessions: SharedObservable<AppUtils, List<SessionItemModel>>,
        val errors: SharedObservable<AppUtils, ErrorType>,
        val loading: SharedObservable<AppUtils, Boolean>
    )

    enum class ErrorType {
        UNKNOWN,
        INVALID_ACTION,
        SESSION_FULL,
        SESSION_EXPIRED,
        USER_NOT_IN_SESSION,
        INVALID_PERMISSION
    }

    var state: ViewState = ViewState()
        private set

    /**
     * Turns an ActionInfo into one ScreenState. A missing session id, unit id or current unitInfo
     * fails at once with UNKNOWN, without calling the use case.
     */
    val reducer = createAction<ActionInfo, ScreenState> { (sessionId, unitId, action) ->
        when {
            sessionId == null -> Observable.just<ScreenState>(ScreenState.Failed(ErrorType.UNKNOWN))
            unitId == null -> Observable.just<ScreenState>(ScreenState.Failed(ErrorType.UNKNOWN))
            state.unitInfo == null -> Observable.just<ScreenState>(ScreenState.Failed(ErrorType.UNKNOWN))
            else -> {
                // The null check above guarantees unitInfo here, and its courseId is reused for
                // the rebuild.
                val courseId = state.unitInfo!!.courseId
                // delayErrors is false and concurrency is unbounded, so each result is mapped as
                // it arrives, and an upstream error ends the stream at once.
                useCase
                    .updateRegistration(sessionId, unitId, action)
                    .flatMap(
                        { result ->
                            Observable.just<ScreenState>(
                                with(state) {
                                    when (val data = result.data) {
                                        is ErrorResult.Error -> {
                                            ScreenState.Failed(data.throwable.error)
                                        }
                                        is ErrorResult.Success -> {
                                            // Writes the rebuilt unit into the shared state before
                                            // emitting, so later actions see it. The progress
                                            // status comes from the result key and may be null.
                                            unitInfo = UnitInfo
                                                .create(
                                                    data.value,
                                                    courseId,
                                                    unitId,
                                                    result.key?.status
                                                )
                                            ScreenState.Loaded(unitInfo)
                                        }
                                    }
                                }
                            )
                        },
                        false,
                        Int.MAX_VALUE
                    )
                    .observeOn(schedulers.background())
                    .subscribeOn(schedulers.background())
            }
        }
    }

    /** The unit shown, as the page's arguments name it; [unit] is the unit as last loaded. */
    data class UnitRef(val courseId: Int, val unitId: Int)

    /**
     * This must be set before bindSessions emits its first load, because that load dereferences it
     * with !!. unit is replaced on each load.
     */
    var unitRef: UnitRef? = null
    var unit: Lesson? = null

    val savedState: ViewState get() = state

    /**
     * The sessions, loaded at once and on each [refresh]; [registrations] and [unregistrations] go to the
     * server, and the refusals come out as errors.
     */
    fun bindSessions(
        refresh: SharedObservable<AppUtils, Unit>,
        registrations: SharedObservable<AppUtils, SessionItemModel>,
        unregistrations: SharedObservable<AppUtils, SessionItemModel>
    ): Output {
        // Passed to ResultListMapper and exposed as the errors output.
        val errors = PublishSubject.create<ErrorType>()
        val toList = ResultListMapper(errors, this)
        // startWith(Unit) loads once on bind. switchMap drops a load that is still running when a
        // refresh arrives. Boxes without a value are filtered out before the !! below.
        val loads = refresh.startWith(Unit).switchMap(SessionListSource(this)).filter { it?.value != null }.map { box ->
            unit = box!!.value
            val ref = unitRef!!
            ScreenState.Loaded(UnitInfo.create(unit?.getSchedule(), ref.courseId, ref.unitId, unit?.getProgressStatus()))
        }
        // Each registration and unregistration is mapped to an ActionInfo and run through the
        // reducer.
        val actions = SharedObservable.combineOptional(registrations.map(StateItemMapper), unregistrations.map(SessionUnregisterMapper))
            .flatMap { action -> reducer(action).toState() }
        // Loads and action results feed one list, and a null list from toList becomes empty.
        val sessions = SharedObservable.combineOptional(loads, actions).map { toList(it).orEmpty() }
        return Output(sessions, errors.toState(), loading.toState())
    }
}
