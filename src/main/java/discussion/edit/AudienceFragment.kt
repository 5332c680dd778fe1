/*
 * Searches users and groups as the user types and lists the hits. Picking one adds it to the view
 * model's picked list, empties the search field and rewrites the row of picked names. The back key
 * and the toolbar's back button both call viewModel.close(), which hands the picks back.
 */
package discussion.edit

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import app.rx.state.TextViewTextChangesObservable
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentDiscussionAudienceBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import compose.ComposeFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import messages.MessageRecipient
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Picks a topic's audience: users and groups found by search, one or more; hands them to the topic as it closes. */
class AudienceFragment : BaseFragment(R.layout.fragment_discussion_audience) {
    private val viewModel: AudienceViewModel by viewModel()
    private val binding by viewBinding(FragmentDiscussionAudienceBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarTop.title = getString(R.string.discussion_audience)
        binding.toolbarTop.leftButton.setOnClickListener { viewModel.close() }
        binding.textRecipients.text = viewModel.names()
        // debounce waits 300 ms after the last change so that typing does not search letter by
        // letter. switchMap drops older searches, and a failed search shows no hits. Results
        // return to the main thread because debounce emits off it.
        disposables.add(TextViewTextChangesObservable(binding.editSearch).debounce(300, TimeUnit.MILLISECONDS)
            .switchMap { term -> viewModel.search(term).onErrorReturnItem(emptyList()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::showResults))
    }

    private fun showResults(found: List<MessageRecipient>) {
        binding.textEmpty.visibility = if (found.isEmpty()) View.VISIBLE else View.GONE
        ComposeFragment.showResults(binding.containerResults, found) { recipient ->
            viewModel.pick(recipient)
            // Clearing the field also searches the empty term, which finds nothing.
            binding.editSearch.setText("")
            binding.textRecipients.text = viewModel.names()
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.close()
        return true
    }
}
