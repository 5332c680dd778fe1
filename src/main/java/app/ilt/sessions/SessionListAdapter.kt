/*
 * Binds session items into RecyclerView cards, each card stacking one row for the main session and
 * one row for each of its linked sessions, with every row inflated anew on each bind. Row actions
 * flow into four PublishSubjects that every view holder receives at creation, and the fragment
 * subscribes to them through the shared Observables. The status of each row selects the action
 * button's text, icon, tint, enabled state and click handler. A concluded Full session is treated
 * as Cancelled for those choices. submitSessions diffs the held list against the new one before
 * swapping it and dispatching the changes.
 */
package app.ilt.sessions

import android.content.res.ColorStateList
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FragmentAdapter
import app.ilt.sessions.SessionStatus.*
import com.ixnolor.android.application.databinding.ItemIltSessionBinding as LinearTextBinding
import com.ixnolor.android.application.databinding.ItemIltSessionRowBinding as SessionRowBinding
import com.ixnolor.android.application.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference

internal class SessionListAdapter(fragment: Fragment) :
    FragmentAdapter(fragment) {

    private val lifecycleOwner = WeakReference(fragment.lifecycleOwnerOf())

    /**
     * Every view holder built in onCreateViewHolder receives these subjects, so all rows on all
     * cards feed the same four streams; the register stream pairs an Int with the item.
     */
    private val registerSubject: PublishSubject<Pair<Int, SessionItemModel>> = PublishSubject.create()
    private val joinWebinarSubject: PublishSubject<SessionItemModel> = PublishSubject.create()
    private val showGradeSheetSubject: PublishSubject<SessionItemModel> = PublishSubject.create()
    private val addToCalendarSubject: PublishSubject<SessionItemModel> = PublishSubject.create()

    /**
     * Exposed only as Observables, so outside code can subscribe but cannot push events into the
     * subjects.
     */
    val registerClicks: Observable<Pair<Int, SessionItemModel>> = registerSubject.share()
    val joinWebinarClicks: Observable<SessionItemModel> = joinWebinarSubject.share()
    val showGradeSheetClicks: Observable<SessionItemModel> = showGradeSheetSubject.share()
    val addToCalendarClicks: Observable<SessionItemModel> = addToCalendarSubject.share()

    /**
     * Backing list for positions and ids; only submitSessions replaces its contents.
     */
    private val sessions: MutableList<SessionItemModel> = mutableListOf()

    init {
        // Stable ids depend on getItemId returning a distinct value per item, which here comes
        // from sessionId.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return sessions.size
    }

    override fun getItemId(position: Int): Long {
        // An out-of-range position falls back to id 0 rather than throwing.
        return sessions.getOrNull(position)?.sessionId?.toLong() ?: 0L
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only SessionViewHolder instances.
        val sessionViewHolder = holder as SessionViewHolder
        val session = sessions.getOrNull(position) ?: return
        // Holders are recycled, so the id-to-row map and the rows added by the previous bind are
        // discarded before the rows are rebuilt.
        sessionViewHolder.viewsByPosition.clear()
        val sessionView = sessionViewHolder.binding.root
        // Keeps only the first child and removes every row appended at the end of the last bind;
        // with a single child the count is 0 and nothing is removed.
        sessionView.removeViews(1, sessionView.childCount - 1)

        // Top padding is added only when there is no multisession name; when the name view is
        // shown, it supplies the spacing and the padding is 0.
        val topMarginForItem = if (session.multisessionName == null)
            sessionViewHolder.context.resources.getDimension(R.dimen.vertical_margin_small)
        else 0f
        sessionViewHolder.binding.root.updatePadding(top = topMarginForItem.toInt())

        sessionViewHolder.binding.textViewMultisessionName.run {
            visibility = if (session.multisessionName == null) View.GONE else View.VISIBLE
            session.multisessionName?.let { text = it }
        }

        // The main session comes first, then its linked sessions in order; a session with two
        // linked ones gives three rows, and only index 2 counts as last.
        val sessionsToShow = listOf(session).plus(session.linkedSessions)
        sessionsToShow.forEachIndexed { index, linkedSession ->
            val sessionBinding = SessionRowBinding.inflate(LayoutInflater.from(sessionViewHolder.context))
            val isLastSession = index == sessionsToShow.lastIndex
            // The location shows only for non-webinar sessions whose location is neither null nor
            // blank.
            val shouldShowLocation =
                linkedSession.isWebinar.not() && linkedSession.location.isNullOrBlank()
                    .not()

            sessionBinding.run {
                textViewName.text = linkedSession.name
                // runs once, right before the item is drawn
                OneShotPreDrawListener.add(
                    sessionViewHolder.itemView,
                    DescriptionUpdater(
                        sessionViewHolder.itemView,
                        sessionViewHolder,
                        linkedSession,
                        sessionBinding
                    )
                )

                // The description view is hidden for a null or blank description; its text is not
                // set here.
                textViewDescription.run {
                    visibility =
                        if (linkedSession.description.isNullOrBlank().not()) View.VISIBLE
                        else View.GONE
                }

                textViewDay.run {
                    text = linkedSession.dayOfMonth.toString()
                    // Tints the day badge with the model's colour int, and the next line sets its
                    // text colour from the model as well.
                    backgroundTintList = ColorStateList.valueOf(linkedSession.dayBackgroundColor)
                    setTextColor(linkedSession.textColor)
                }
                textViewMonth.text = linkedSession.dateText
                textViewTime.text = sessionViewHolder.context.getString(
                    R.string.ilt_at_time,
                    linkedSession.timeText
                )

                textViewCapacity.run {
                    // For 5 registered users, a capacity of null or -1 gives "5 / " plus the
                    // unlimited string, and a capacity of 20 gives "5 / 20".
                    text = StringBuilder()
                        .append(linkedSession.registeredUsers)
                        .append(" / ")
                        .append(
                            if (linkedSession.capacity == null || linkedSession.capacity == -1) {
                                sessionViewHolder.context.getString(R.string.ilt_unlimited_capacity)
                            } else {
                                linkedSession.capacity.toString()
                            }
                        )
                        .toString()

                    // The colour comes from the model's isSessionFull flag; it is not computed
                    // from the two counts shown.
                    val colorRes =
                        if (linkedSession.isSessionFull) R.color.ilt_capacity_full_color else R.color.text_color_dark
                    setTextColor(
                        ContextCompat.getColor(
                            sessionViewHolder.context,
                            colorRes
                        )
                    )
                }

                textViewLocationLabel.visibility =
                    if (shouldShowLocation) View.VISIBLE else View.GONE
                textViewLocation.run {
                    visibility = if (shouldShowLocation) View.VISIBLE else View.GONE
                    text = linkedSession.location
                }
                textViewInstructor.text = linkedSession.instructorName
                // The avatar loads only when a URL is present, and the placeholder drawable is
                // used on error; otherwise the freshly inflated image view keeps its layout
                // default.
                linkedSession.instructorAvatar?.let {
                    sessionViewHolder.userRepository.value.load(
                        url = it,
                        into = imageViewInstructor,
                        error = ContextCompat.getDrawable(
                            sessionViewHolder.context,
                            R.drawable.ic_ilt_instructor_avatar
                        )
                    )
                }

                // region show register layout
                bottomLayoutRegister.apply {
                    // The register strip shows on the last row and on any row whose raw status is
                    // Full; only the last row gets the rounded background.
                    visibility =
                        if (isLastSession || linkedSession.status is SessionStatusFull) View.VISIBLE else View.GONE
                    background =
                        ContextCompat.getDrawable(
                            sessionViewHolder.context,
                            if (isLastSession) R.drawable.bg_ilt_session_register_layout_rounded
                            else R.drawable.bg_ilt_session_register_layout
                        )
                }
                // endregion
                val status = linkedSession.status

                // region show grade if it has passed/notpassed
                val grade = when (status) {
                    is SessionStatusWarning -> status.grade
                    is SessionStatusLabeled -> status.grade
                    else -> null
                } ?: 0
                // The grade shows for the same two statuses that carry it, so a null grade on
                // those statuses is displayed as 0.
                val shouldShowGrade =
                    when (status) {
                        is SessionStatusWarning,
                        is SessionStatusLabeled -> true
                        else -> false
                    }
                textViewGrade.run {
                    visibility =
                        if (shouldShowGrade) View.VISIBLE else View.GONE
                    text = sessionViewHolder.context.getString(R.string.ilt_grade, grade.toString())
                }
                // endregion

                // region show bottom divider only if session is full and not last item
                dividerBottom.run {
                    // The divider appears only under a Full row that is not last, separating its
                    // visible register strip from the next row.
                    visibility =
                        if (isLastSession || linkedSession.status !is SessionStatusFull) View.GONE
                        else View.VISIBLE
                    updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        bottomMargin =
                            if (linkedSession.status !is SessionStatusFull) sessionViewHolder.context.resources.getDimension(
                                R.dimen.vertical_margin_small
                            )
                                .toInt() else 0
                    }
                }
                // endregion

                // a concluded session is shown as completed instead of full
                val normalizedStatus = if (
                    linkedSession.hasConcluded && status == SessionStatusFull
                ) {
                    SessionStatusCancelled
                } else {
                    status
                }

                // From here on, choices read normalizedStatus, while the register strip, grade and
                // divider above still use the raw status; a concluded Full session therefore keeps
                // its strip but gets the completed button.
                val shouldShowJoinButton = normalizedStatus is SessionStatusFull

                buttonAddToCalendar.run {
                    // The calendar button shows only alongside the join state.
                    visibility = if (shouldShowJoinButton) View.VISIBLE else View.GONE
                    setOnClickListener(
                        AddToCalendarClickHandler(
                            sessionViewHolder,
                            linkedSession,
                            0
                        )
                    )
                }

                // region button icon
                val iconSize =
                    sessionViewHolder.context.resources.getDimensionPixelSize(R.dimen.ilt_grade_status_icon_size)
                // A Warning status gets the passed icon, a Labeled status gets the not-passed
                // icon, and every other status gets no icon.
                val buttonIcon = when {
                    normalizedStatus is SessionStatusWarning -> {
                        ContextCompat.getDrawable(
                            sessionViewHolder.context,
                            R.drawable.ic_ilt_passed
                        )
                    }

                    normalizedStatus is SessionStatusLabeled -> {
                        ContextCompat.getDrawable(
                            sessionViewHolder.context,
                            R.drawable.ic_ilt_not_passed
                        )
                    }

                    else -> null
                }
                // setCompoundDrawables draws using the drawable's own bounds, so without these
                // bounds the icon would not show at the intended size.
                buttonIcon?.setBounds(0, 0, iconSize, iconSize)
                buttonAction.setCompoundDrawables(buttonIcon, null, null, null)
                // endregion
                // region loader icon

                val loaderIconSize =
                    sessionViewHolder.context.resources.getDimensionPixelSize(R.dimen.ilt_loader_icon_size)
                buttonAction.iconSize = Size(loaderIconSize, loaderIconSize)
                // endregion

                // region button background
                buttonAction.backgroundTintList =
                    ContextCompat.getColorStateList(
                        sessionViewHolder.context,
                        when {
                            normalizedStatus is SessionStatusWarning ->
                                R.color.ilt_passed_button_states

                            normalizedStatus is SessionStatusLabeled ->
                                R.color.ilt_not_passed_button_states

                            shouldShowJoinButton ->
                                R.color.ilt_join_button_states

                            else -> {
                                R.color.ilt_button_states
                            }
                        }
                    )
                // endregion
                buttonAction.run {
                    // Hidden only for a join-state row that is not a webinar; those rows get the
                    // calendar button instead.
                    isVisible = shouldShowJoinButton.not() || linkedSession.isWebinar
                    // Disabled when the status is Cancelled, when an Available session is full, or
                    // when a join-state webinar has neither an earliest join time nor a join URL;
                    // a webinar in the join state with both of these null shows a disabled Join
                    // button.
                    isEnabled = normalizedStatus !is SessionStatusCancelled &&
                        (normalizedStatus !is SessionStatusAvailable || linkedSession.isSessionFull.not()) &&
                        (shouldShowJoinButton.not() || linkedSession.isWebinar.not() || (linkedSession.earliestJoinTime != null || linkedSession.joinUrl != null))
                    // As an expression without an else branch, this when must cover every
                    // SessionStatus subtype, so adding a status fails compilation here and in the
                    // listener mapping below.
                    text = sessionViewHolder.context.getString(
                        when (normalizedStatus) {
                            is SessionStatusAvailable -> if (linkedSession.isSessionFull) R.string.ilt_session_is_full else R.string.ilt_register
                            is SessionStatusLabeled -> R.string.ilt_not_passed
                            is SessionStatusWarning -> R.string.ilt_passed
                            is SessionStatusCancelled -> R.string.ilt_completed
                            is SessionStatusFull -> R.string.ilt_join
                        }
                    )
                    // Each row gets a handler bound to its own session, so linked rows act on
                    // their own item; a completed row gets a listener that does nothing.
                    val listener = when (normalizedStatus) {
                        is SessionStatusWarning, is SessionStatusLabeled ->
                            SessionSubjectClickHandler(sessionViewHolder, linkedSession)
                        is SessionStatusAvailable ->
                            SessionSelectionHandler(sessionViewHolder, linkedSession)
                        is SessionStatusCancelled -> NoOpClickListener
                        is SessionStatusFull -> SessionUnlinkClickHandler(sessionViewHolder, linkedSession)
                    }
                    setOnClickListener(listener)
                }
            }

            // Despite the map's name, the key is the session id; a repeated id within one card
            // keeps only the later row.
            sessionViewHolder.viewsByPosition[linkedSession.sessionId] = sessionBinding

            // Rows are appended in display order after the kept first child, which is why the next
            // bind removes from index 1 onward.
            sessionViewHolder.binding.root.addView(sessionBinding.root)
        }
    }

    /**
     * viewType is ignored, because every item uses the same card layout inflated with the parent
     * for layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: LinearTextBinding =
            LinearTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SessionViewHolder(
            binding = binding,
            registerSubject = registerSubject,
            joinWebinarSubject = joinWebinarSubject,
            showGradeSubject = showGradeSheetSubject,
            addToCalendarSubject = addToCalendarSubject,
        )
    }

    /**
     * Items count as the same when their session ids match and as unchanged when they are equal;
     * an out-of-range position answers false to both questions.
     */
    internal class SessionDiffCallback(
        private val oldList: List<SessionItemModel>,
        private val newList: List<SessionItemModel>
    ) : DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.getOrNull(oldItemPosition) ?: return false
            val newItem = newList.getOrNull(newItemPosition) ?: return false

            return oldItem.sessionId == newItem.sessionId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.getOrNull(oldItemPosition) ?: return false
            val newItem = newList.getOrNull(newItemPosition) ?: return false

            return oldItem == newItem
        }
    }

    /** Shows these sessions in place of the ones shown. */
    fun submitSessions(items: List<SessionItemModel>) {
        // The old list is copied so that the diff keeps seeing the previous contents after the
        // backing list is cleared below.
        val diff = DiffUtil.calculateDiff(SessionDiffCallback(sessions.toList(), items))
        sessions.clear()
        sessions.addAll(items)
        // Updates are dispatched only after the swap, so rebinding reads the new items and counts.
        diff.dispatchUpdatesTo(this)
    }
}
