/*
 * Holds one session's views in the instructor-led session list, plus the click handlers that turn
 * button taps into events on the holder's PublishSubjects: register (with the adapter position),
 * join, show the grade, and add to the calendar. Whoever binds the holder subscribes to those
 * subjects. The holder caches each row binding by position and keeps the button's text so the
 * button can switch between a loading and an idle state.
 */
package app.ilt.sessions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.core.ImageLoader
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.ItemIltSessionBinding
import com.ixnolor.android.application.databinding.ItemIltSessionRowBinding
import com.ixnolor.android.core.application.util.view.morphable.MorphableButton
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A Fragment is itself a LifecycleOwner, so this returns the fragment and not its view's lifecycle
 * owner.
 */
internal fun Fragment.lifecycleOwnerOf(): LifecycleOwner = this

/** One session of the list: its header, and a row per date, keyed by session id. */
internal class SessionViewHolder(
    val binding: ItemIltSessionBinding,
    val registerSubject: PublishSubject<Pair<Int, SessionItemModel>>,
    val joinWebinarSubject: PublishSubject<SessionItemModel>,
    val showGradeSubject: PublishSubject<SessionItemModel>,
    val addToCalendarSubject: PublishSubject<SessionItemModel>,
) : RecyclerView.ViewHolder(binding.root), KoinComponent {
    val context = binding.root.context
    /**
     * This is resolved from Koin on first access, not when the holder is built.
     */
    val userRepository: Lazy<ImageLoader> = inject()
    val viewsByPosition = mutableMapOf<Int, ItemIltSessionRowBinding>()
    val sessionBindings get() = viewsByPosition
    /** The action button's text before it turned into the loading look. */
    var lastButtonText: CharSequence? = null
    val loadingState get() = MorphableButton.State(context.getString(R.string.ilt_loading), false)
    /**
     * idleState brings back lastButtonText, so that text must be saved before loadingState is
     * applied.
     */
    val idleState get() = MorphableButton.State(lastButtonText, true)
}

/** Shows the row's description once it is about to be drawn. */
internal class DescriptionUpdater(
    private val itemView: View,
    private val holder: SessionViewHolder,
    private val session: SessionItemModel,
    private val row: ItemIltSessionRowBinding
) : Runnable {
    override fun run() {
        row.textViewDescription.text = session.description
    }
}

internal class AddToCalendarClickHandler(
    private val holder: SessionViewHolder,
    private val session: SessionItemModel,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) = holder.addToCalendarSubject.onNext(session)
}

/** A graded session's button: the grade sheet. */
internal class SessionSubjectClickHandler(private val holder: SessionViewHolder, private val session: SessionItemModel) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.showGradeSubject.onNext(session)
}

/** An open session's button: register. */
internal class SessionSelectionHandler(private val holder: SessionViewHolder, private val session: SessionItemModel) :
    View.OnClickListener {
    /**
     * The position is read at click time, so it reflects the holder's current place in the adapter
     * rather than the place it was bound at.
     */
    override fun onClick(v: View) = holder.registerSubject.onNext(holder.bindingAdapterPosition to session)
}

/** The registered session's button: join it. */
internal class SessionUnlinkClickHandler(private val holder: SessionViewHolder, private val session: SessionItemModel) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.joinWebinarSubject.onNext(session)
}

/**
 * A listener that ignores taps; this one shared instance can serve any number of views.
 */
internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) = Unit
}
