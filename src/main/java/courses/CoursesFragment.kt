/*
 * Searches the user's courses and units and lists the hits. Each query from the search bar,
 * starting with an empty one, goes to the view model's results. switchMap drops an older query's
 * answer once a newer query arrives, and a failed search shows an empty list instead of ending the
 * stream. A tapped row is emitted on the view model's itemSelections: a recent search refills the
 * search bar, and the view model opens anything else. Access denials reach a StatusErrorObserver,
 * and every subscription is added to disposables.
 */
package courses

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.access.UnitAccessStatusHelper
import app.base.BaseFragment
import app.binding.SearchResultsBinding
import app.courses2.ListItem
import app.rx.state.toState
import app.widget.DialogHelper
import com.ixnolor.android.application.R
import courselist.StatusErrorObserver
import io.reactivex.rxjava3.core.Observable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import parent.ParentViewModel
import util.inflate

/** Searches the user's courses and units; an empty query lists the recent searches. */
class CoursesFragment : BaseFragment(R.layout.fragment_course_search) {
    val viewModel: ParentViewModel by viewModel()
    private val results = ResultsAdapter()
    private val accessHelper: UnitAccessStatusHelper by inject()
    private val dialogs: DialogHelper by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SearchResultsBinding.bind(view)
        binding.toolbar.title = getString(R.string.course_search_title)
        binding.toolbar.leftButton.setImageResource(R.drawable.ic_toolbar_back)
        binding.toolbar.leftButton.setOnClickListener { onBackPressed() }
        binding.recyclerViewResults.layoutManager = LinearLayoutManager(context)
        binding.recyclerViewResults.adapter = results
        // startWith("") runs the empty query at once, so the list is filled before the user types.
        // onErrorReturnItem sits inside switchMap so that one failing query does not stop later
        // ones.
        binding.searchBar.refreshTrigger.startWith("").toObservable()
            .switchMap { query -> viewModel.results(query).onErrorReturnItem(emptyList()) }
            .toState().subscribeWithNext { results.items = it }.let(disposables::add)
        // Rows only emit here (see onBindViewHolder). A recent search is never opened; its term
        // goes into the search bar instead.
        viewModel.itemSelections.hide().subscribe { item ->
            if (item is ListItem.RecentSearchItem) binding.searchBar.text = item.searchTerm else viewModel.open(item)
        }.let(disposables::add)
        viewModel.accessDenials.hide().subscribe(StatusErrorObserver(accessHelper, dialogs)).let(disposables::add)
    }

    /** The rows of the search: a title and what kind of result it is. */
    inner class ResultsAdapter : RecyclerView.Adapter<ResultsAdapter.Row>() {
        /**
         * Replacing the list redraws every row through notifyDataSetChanged.
         */
        var items: List<ListItem> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }

        inner class Row(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.text_title)
            val kind: TextView = view.findViewById(R.id.text_kind)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(parent.inflate(R.layout.item_search_result, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Row, position: Int) {
            val item = items[position]
            // Each kind gives the row title and the string resource that names the kind; a shared
            // file's title is its toString().
            val (title, kind) = when (item) {
                is ListItem.CourseItem -> item.course.title to R.string.course_search_kind_course
                is ListItem.UnitItem -> item.result.unit.unitName to R.string.course_search_kind_unit
                is ListItem.SharedFileItem -> item.sharedFile.toString() to R.string.course_search_kind_file
                is ListItem.RecentSearchItem -> item.searchTerm to R.string.course_search_kind_recent
            }
            holder.title.text = title
            holder.kind.setText(kind)
            holder.itemView.setOnClickListener { viewModel.itemSelections.emit(item) }
        }
    }
}
