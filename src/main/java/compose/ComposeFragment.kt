/*
 * Composes and sends a message. The screen searches recipients as the user types, lists matches as
 * tappable rows and adds the picked one to the view model's recipient list. The send button sends
 * the subject and body and closes the screen only on success. Subscriptions go into the base
 * fragment's disposables.
 */
package compose

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseFragment
import app.rx.state.TextViewTextChangesObservable
import app.widget.DialogHelper
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentComposeBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import messages.MessageRecipient
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Writes a new message: recipients found by search, subject and body; sends it. */
class ComposeFragment : BaseFragment(R.layout.fragment_compose) {
    val viewModel: EditorViewModel by viewModel()
    val binding by viewBinding(FragmentComposeBinding::bind)
    val dialogHelper: DialogHelper by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarTop.title = getString(R.string.message_compose_title)
        binding.toolbarTop.leftButton.setOnClickListener { closeScreen() }
        showRecipients()
        // Waits 300 ms after typing stops; switchMap drops an older search still running, and the
        // inner onErrorReturnItem turns a failed search into an empty list instead of ending the
        // whole stream.
        disposables.add(TextViewTextChangesObservable(binding.editSearch).debounce(300, TimeUnit.MILLISECONDS)
            .switchMap { query -> viewModel.search(query).onErrorReturnItem(emptyList()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::showResults))
        binding.buttonSend.setOnClickListener {
            // Each tap starts a new send; the screen closes only when the pair's first value is
            // true, and errors go to a dialog.
            disposables.add(viewModel.send(binding.editSubject.text.toString(), binding.editBody.text.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it.first) closeScreen() }, dialogHelper::showError))
        }
    }

    private fun showResults(found: List<MessageRecipient>) {
        // A pick adds the recipient, empties the search box and redraws the "to" line.
        showResults(binding.containerResults, found) { recipient ->
            viewModel.recipients.add(recipient)
            binding.editSearch.setText("")
            showRecipients()
        }
    }

    private fun showRecipients() {
        // Each recipient shows its full name, else its name, else nothing, separated by commas.
        binding.textRecipients.text = getString(R.string.message_to) + " " + viewModel.recipients.joinToString { it.fullName ?: it.name ?: "" }
    }

    /** Closes the compose screen. */
    fun closeScreen() {
        navigator.back()
    }

    companion object {
        /** Lists the recipients found in container, a row each; a tap on a row hands its recipient to onPick. */
        fun showResults(container: LinearLayout, found: List<MessageRecipient>, onPick: (MessageRecipient) -> Unit) {
            // Old results are removed first, so an empty list leaves the container empty.
            container.removeAllViews()
            for (recipient in found) {
                container.addView(TextView(container.context).apply {
                    text = recipient.fullName ?: recipient.name
                    // Padding values are pixels.
                    setPadding(0, 16, 0, 16)
                    setOnClickListener { onPick(recipient) }
                })
            }
        }
    }
}
