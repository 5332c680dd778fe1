/*
 * Lists one folder's messages and lets the user switch folders, compose, open or delete. Every
 * action goes through the view model, and every failure goes to the dialog helper. The chosen
 * folder is kept in the view model, and the view shows it again when it is created.
 */
package messages

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.widget.DialogHelper
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentMessagesBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import navigation.NavigationRequest
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import screens.Screen

/** The message list: the inbox or sent folder; opens, deletes and composes messages. */
class MessagesFragment : BaseFragment(R.layout.fragment_messages) {
    val viewModel: MessagesViewModel by viewModel()
    val binding by viewBinding(FragmentMessagesBinding::bind)
    val dialogHelper: DialogHelper by inject()
    /**
     * Row taps call back into open and delete below.
     */
    private val adapter = MessagesAdapter(this)
    /**
     * The current folder load, kept so the next show can dispose it first.
     */
    private var loading: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerMessages.layoutManager = LinearLayoutManager(context)
        binding.recyclerMessages.adapter = adapter
        binding.toolbarTop.title = getString(R.string.messages_title)
        binding.toolbarTop.leftButton.visibility = View.GONE
        binding.toolbarTop.setRightButtonDrawable(ContextCompat.getDrawable(requireContext(), android.R.drawable.ic_menu_edit))
        binding.toolbarTop.rightButton.contentDescription = getString(R.string.message_compose_title)
        binding.toolbarTop.rightButton.setOnClickListener { navigator.navigate(NavigationRequest(Screen.MESSAGE_COMPOSE)) }
        binding.buttonInbox.setOnClickListener { show(MessageType.inbox) }
        binding.buttonSent.setOnClickListener { show(MessageType.sent) }
        // Loads the folder last kept in the view model.
        show(viewModel.folder)
    }

    fun show(folder: MessageType) {
        viewModel.folder = folder
        // Disposing the old load first keeps a slower earlier folder from overwriting the list.
        loading?.dispose()
        loading = viewModel.messages(folder).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.items = it }, dialogHelper::showError)
            .also { disposables.add(it) }
    }

    fun open(message: Message) {
        // Only the first value is used; it becomes the argument of the message screen.
        disposables.add(viewModel.open(message).firstElement().observeOn(AndroidSchedulers.mainThread())
            .subscribe({ navigator.navigate(NavigationRequest(Screen.MESSAGE, it)) }, dialogHelper::showError))
    }

    fun delete(message: Message) {
        // After a delete the current folder is loaded again, so the list drops the deleted row.
        disposables.add(viewModel.delete(message).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(viewModel.folder) }, dialogHelper::showError))
    }
}
