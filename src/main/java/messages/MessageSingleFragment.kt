/*
 * Shows a single message and, for inbox messages, lets the user write and send a reply with
 * attachments. onViewCreated builds an Rx pipeline: a one-shot trigger loads the message through
 * the view model, with the cached message emitted first when one exists. Each message is stored
 * back in the view model and rendered by ShowMessageLambda, which also sets inboxMode. Send clicks
 * are paired with the latest message, filtered and sent, while an activity indicator and an error
 * tracker drive the progress and error handlers. onBackPressed reads inboxMode to decide whether
 * to close at once, block during an upload or ask before discarding a draft.
 */
package messages

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentMessageSingleBinding
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import com.jakewharton.rxbinding4.view.clicks
import ui.HtmlFormatter as LabelProvider
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import org.koin.android.ext.android.get
import app.rx.state.CountedFlagObservable as ActivityIndicator
import app.rx.state.ErrorSubject as ErrorTracker
import app.rx.state.StateStream
import app.rx.state.toState
import app.core.DatePrettyPrinter
import app.widget.DialogHelper
import app.core.ImageLoader
import app.util2.AppUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MessageSingleFragment : BaseFragment(R.layout.fragment_message_single) {

    /**
     * Set only by ShowMessageLambda; it stays false until a message is rendered, so back closes
     * the screen directly before then.
     */
    var inboxMode : Boolean = false

    val messageViewModel: MessageViewModel by lazy { getViewModel<MessageViewModel>() }

    val binding: FragmentMessageSingleBinding by FragmentViewBindingDelegate(this, BindingInflater)

    val dialogManager: DialogHelper by lazy { get<DialogHelper>() }

    val imageLoader: ImageLoader by lazy { get<ImageLoader>() }
    val dateFormatter: DatePrettyPrinter by lazy { get<DatePrettyPrinter>() }
    val htmlFormatter: LabelProvider by lazy { get<LabelProvider>() }

    /**
     * Returns true on the paths that call super.onBackPressed, and false when an upload blocks
     * back or the discard dialog is shown instead.
     */
    override fun onBackPressed() :Boolean {

        if ( !inboxMode ){
            super.onBackPressed()
            return true
        }

        // Back does nothing while isUploading reports true.
        if ( binding.toolbarAttachment.isUploading())
            return false

        // A draft counts as empty only when there is no reply text and no attachment.
        if ( binding.editTextReply.text.length == 0 && binding.toolbarAttachment.attachments.isEmpty() ){

            // return pressed without any message entered-> close instantly
            super.onBackPressed()
            return true


        }


        // Without a context no dialog is shown and the method still returns false. The listener is
        // set before show so the dialog's result reaches DiscardLambda.
        context?.let { context ->
            dialogManager.setDialogListener(
                    DiscardLambda(this)
            )
            dialogManager.show(
                    message = context.getString(R.string.discussion_discard_message),
                    title = context.getString(R.string.discussion_discard_message_title),
                    tag = "DialogBackPressed",
                    actions = listOf(
                            DialogHelper.Dialog.Action(text = context.getString(R.string.dialog_action_cancel), isPositive = true),
                            DialogHelper.Dialog.Action(text = context.getString(R.string.dialog_action_discard), tag="ButtonDiscard" )
                    )
            )

        }
        return false

    }

    // closes the screen without asking about the unsent reply
    fun closeWithoutPrompt(): Boolean {
        // Calls the BaseFragment implementation directly, skipping the upload and draft checks in
        // this class's override.
        super.onBackPressed()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyInsets(binding.containerMessage, null)

        // Clicks on the attachment view open the viewer only when the cached message at view
        // creation has an attachment URL; otherwise the view is made unclickable, and a message
        // loaded later does not change this.
        binding.messageAttachmentView.let { sendEvents ->
            messageViewModel.state.message?.let { message ->
                message.attachmentUrl?.let {
                    AppUtils.addDisposable(
                            sendEvents.getClickObservable().subscribe(
                                    OpenFileViewerAction(it, message, this)),
                            disposables
                    )
                }
            }?:let{
                sendEvents.isClickable = false
            }
        }

        // The toolbar's left button goes through onBackPressed, so the same upload and draft
        // checks apply.
        binding.toolbar.leftButton.setOnClickListener{ onBackPressed() }

        AppUtils.addDisposable( app.rx.state.TextViewTextChangesObservable(binding.editTextReply).toState().subscribe(EditTextLambda(this)), disposables)

        // switchMap drops the stream mapped from a previous click when a new click arrives.
        val replyClicks = binding.toolbarAttachment.buttonSend.clicks()
                .toState()
                .switchMap(ReplyClickMapper(this))
        // Emits a single Unit, which starts exactly one load through LoadMessageMapper.
        val trigger = AppUtils.schedule(Observable.just<Any>(Unit).toFlowable(BackpressureStrategy.LATEST))
        val viewModel = messageViewModel
        val activityIndicator = ActivityIndicator()
        val errorTracker = ErrorTracker()
        val loading = activityIndicator.toState()
        val errors = errorTracker.asStream().map(ErrorMessageMapper)
        var messages = StateStream(trigger.switchMap(LoadMessageMapper(viewModel)), AppUtils)
        // concat emits the cached message first and subscribes to the loader only after that
        // one-item stream completes, so the screen renders before the load finishes.
        viewModel.state.message?.let { cached ->
            // emit the cached message first
            messages = StateStream(
                    Flowable.concat(
                            AppUtils.schedule(Observable.just(cached).toFlowable(BackpressureStrategy.LATEST)),
                            messages.flowable
                    ),
                    AppUtils
            )
        }
        val messageStream = messages.doOnNext(StoreMessageAction(viewModel))
        // combineLatest emits only after both the message stream and the click stream have emitted
        // once; after that, a change on either side re-emits with the latest value of the other.
        val combined = AppUtils.schedule(Flowable.combineLatest(messageStream.flowable, replyClicks.flowable, ReplyCombiner))
        val filtered = AppUtils.schedule(combined.filter(ReplyFilter))
        // flatMap keeps earlier sends running when a new one starts.
        val sent = AppUtils.schedule(filtered.flatMap(SendReplyMapper(viewModel, errorTracker, activityIndicator)))
        val sendResults = StateStream(sent.map(ReplySentMapper(viewModel)), AppUtils)

        AppUtils.addDisposable(messageStream.subscribe(ShowMessageLambda(this)), disposables)
        // The send results are started for their side effects; no handler of the fragment receives
        // them here.
        AppUtils.addDisposable(sendResults.start(), disposables)
        AppUtils.addDisposable(loading.subscribe(ProgressLambda(this)), disposables)
        AppUtils.addDisposable(errors.subscribe(ErrorLambda(this)), disposables)
    }

    companion object


    object BindingInflater : (View) -> FragmentMessageSingleBinding {
        override fun invoke(view: View): FragmentMessageSingleBinding {
            return FragmentMessageSingleBinding.bind(view)
        }
    }
}
