package app.unit.fragment

import content.types.getItemType
import course.model.ActionKind
import course.model.ContentType
import course.model.Lesson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import time.currentTimestamp as now

/** The unit's type, as the presenter's type lists hold it. */
fun getHtmlContent(unit: Lesson): ContentType = unit.getItemType()

/** A back press a fragment may handle itself. */
interface BackPressable {
    fun onBackPressed(): Boolean
}

/**
 * One unit page's state: the unit, the page's lifecycle state (2 shown, 3 preloaded or suspended,
 * 4 destroyed) and its timer. A unit completed by time ([ActionKind.time]) has a limit of its
 * duration; while the timer runs, listeners are told each second.
 */
open class UnitState(private val unit: () -> Lesson?) {
    var position = -1
    var lifecycleState = 0
        private set
    var startTime: Int? = null
    var isTimeUpHandled = false
    var onStateChanged: (() -> Unit)? = null
    private var ticker: Disposable? = null

    /**
     * The ticker stops once the end of the time is handled, not as soon as the time is up: a page
     * not shown at that second (its presenter serving another unit) handles it at a tick once it is
     * shown again.
     */
    var isTimerRunning = false
        set(value) {
            field = value
            ticker?.dispose()
            ticker = if (value && hasTimeLimit) Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { notifyChanged(); if (isTimeUp && isTimeUpHandled) ticker?.dispose() } else null
        }

    fun currentUnit(): Lesson? = unit()

    fun updateLifecycleState(state: Int) {
        lifecycleState = state
    }

    fun notifyChanged() {
        onStateChanged?.invoke()
    }

    /** The time limit in seconds. */
    val duration: Int get() = (currentUnit()?.getDuration() ?: 0) * 60
    val hasTimeLimit: Boolean get() = currentUnit()?.getAction() == ActionKind.time && duration > 0
    val remainingTime: Int get() = (duration - (now() - (startTime ?: now()))).coerceAtLeast(0)
    val isTimeUp: Boolean get() = hasTimeLimit && startTime != null && remainingTime == 0
}
