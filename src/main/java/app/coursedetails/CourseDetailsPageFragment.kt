/*
 * A tab page of the course details: a RecyclerView padded down by headerHeight, so its first rows
 * start under the course header and tabs. As the list scrolls, the header's top margin moves up by
 * the scroll offset, up to headerHeight minus topMargin. Pages made with texts() carry a kind
 * argument; once the host is ready, they list either the names of the course's shared files or
 * sentences built from its completion rules. Pages without a kind set only the layout, padding and
 * scroll link.
 */
package app.coursedetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentCourseDetailsPageBinding
import com.ixnolor.android.application.databinding.ItemCourseDetailTextBinding
import course.Course
import com.ixnolor.android.core.platform.data.entities.generated.course.SharedFileJson
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.reactivex.rxjava3.kotlin.addTo

/**
 * A page of the course details' tabs: a list under the course's header, which it pushes up as it
 * scrolls until only the tabs stay. Made with a kind, it lists the course's completion rules or files.
 */
open class CourseDetailsPageFragment : BaseFragment(R.layout.fragment_course_details_page) {

    companion object {
        const val KIND_RULES = "rules"
        const val KIND_FILES = "files"

        /**
         * The kind goes in the arguments, so onViewCreated can read it back after the page is
         * created again.
         */
        fun texts(kind: String) = CourseDetailsPageFragment().apply { arguments = bundleOf("kind" to kind) }
    }

    val binding by viewBinding(FragmentCourseDetailsPageBinding::bind)

    /** Where the list's visible part starts: the bottom of the tabs. */
    var peekHeight = 0

    /** The height of the header and tabs above the list. */
    var headerHeight = 0
        set(value) {
            field = value
            // Applied at once when the view exists; otherwise onViewCreated applies it.
            view?.let { binding.recycler.setPadding(0, value, 0, 0) }
        }

    /** The part of the header that stays when it is pushed up. */
    var topMargin = 0

    val host: CourseDetailsFragment?
        get() = parentFragment as? CourseDetailsFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recycler.layoutManager = LinearLayoutManager(view.context)
        binding.recycler.setPadding(0, headerHeight, 0, 0)
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Without a host or its overview there is nothing to move.
                val overview = host?.binding?.courseOverview?.root ?: return
                // With headerHeight 300 and topMargin 100, a scroll of 50 moves the header up 50,
                // and a scroll of 500 moves it only 200, leaving 100 visible.
                val offset = minOf(recyclerView.computeVerticalScrollOffset(), maxOf(headerHeight - topMargin, 0))
                overview.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = -offset }
            }
        })
        // The host gets the page so it can set the page's paddings.
        host?.applyPaddings(this)
        // Pages without a kind stop here and keep no text list.
        val kind = arguments?.getString("kind") ?: return
        val adapter = TextsAdapter()
        binding.recycler.adapter = adapter
        host?.runWhenReady(kind) { flags ->
            val texts = if (kind == KIND_FILES) flags.files.map { files -> files.mapNotNull { (it as? SharedFileJson)?.name } }
            else flags.details.map { rules(it.course as? Course) }
            // Each emission replaces the whole list.
            texts.subscribe { adapter.texts = it }.addTo(disposables)
        }
    }

    /** The course's completion rules as sentences. */
    private fun rules(rules: Course?): List<String> {
        // With no course there are no rules to show.
        rules ?: return emptyList()
        // Up to three sentences, with nulls dropped: traversal "free", completion "all_units" and
        // any other score rule gives two.
        return listOfNotNull(
            when (rules.traversalRule) {
                "free" -> getString(R.string.rule_traversal_free)
                "sequential" -> getString(R.string.rule_traversal_sequential)
                else -> null
            },
            when {
                // "all_units" wins over a percentage; a percentage is used only with any other
                // completion rule.
                rules.completionRule == "all_units" -> getString(R.string.rule_completion_all_units)
                rules.completionPercentage != null -> getString(R.string.rule_completion_percentage, rules.completionPercentage)
                else -> null
            },
            if (rules.scoreRule == "all_tests") getString(R.string.rule_score_all_tests) else null,
        )
    }

    private class TextsAdapter : RecyclerView.Adapter<TextsAdapter.Holder>() {
        var texts: List<String> = emptyList()
            set(value) {
                field = value
                // The whole list is redrawn on each change.
                notifyDataSetChanged()
            }

        class Holder(val binding: ItemCourseDetailTextBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = texts.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemCourseDetailTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.text.text = texts[position]
        }
    }
}
