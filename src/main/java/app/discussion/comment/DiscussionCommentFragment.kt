/*
 * Shows a screen for writing a comment on a topic or a reply to a comment, and sends it.
 * onViewCreated wires RxJava chains over the views that ViewBinder binds. One chain derives the
 * target post from the CommentViewModel once and fills in either a topic title or a reply header.
 * Another turns send clicks into ReplyMessage values that pass through the mappers and ReplySender
 * one at a time. A CountedFlagObservable and an ErrorSubject handed to ReplySender drive the
 * posting overlay and the error dialog, and back presses with unsent text or attachments open a
 * discard dialog.
 */
package app.discussion.comment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.rx.state.TextViewTextChangesObservable
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.SharedObservable
import app.rx.state.StateObservables
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.toolbar_attachment.ToolbarAttachment
import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.binding.DiscussionItemBinding
import app.binding.FragmentDiscussionCommentBinding
import com.ixnolor.android.application.databinding.OverlayBinding
import app.discussion.comment.MessageBody as ReplyMessage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import androidx.core.text.HtmlCompat
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import com.jakewharton.rxbinding4.view.clicks
import app.core.ImageLoader as AvatarLoader
import app.core.DatePrettyPrinter
import app.widget.DialogHelper
import uh.DiscussionRefresher
import app.helpers.animateVisibility
import app.base.BaseFragment
import app.upload.AttachedFileInfo
import app.util2.RxSupport
import app.helpers.postOnMainThread as runLater

class DiscussionCommentFragment :
    BaseFragment(R.layout.fragment_discussion_comment),
    KoinComponent {

    /**
     * ViewBinder builds this from the fragment's view, so it can only be read once the view
     * exists, from onViewCreated on.
     */
    private val binding by FragmentViewBindingDelegate(this, ViewBinder)

    /**
     * Internal rather than private so that PostStateUpdate can replace viewModel.state from
     * outside the fragment.
     */
    internal val viewModel: CommentViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<CommentViewModel>()
    }

    private val dialog: DialogHelper by inject()
    private val avatarLoader: AvatarLoader by inject()
    private val dateFormatter: DatePrettyPrinter by inject()
    private val replyKeyboard: DiscussionRefresher by inject()

    private val textChanges: PublishSubject<String> = PublishSubject.create()

    companion object {
        // Looks up every required child in turn and stops at the first one that is missing. id
        // always holds the last id looked up, so the exception names the view that was absent; if
        // edit_reply is missing, the message carries the resource name of edit_reply.
        object ViewBinder : Function1<View, FragmentDiscussionCommentBinding> {
			override fun invoke(p1: View): FragmentDiscussionCommentBinding {
				var id = R.id.barrier_header
				val view = ViewBindings.findChildViewById<Barrier>(p1, id)
				if (view != null) {
					id = R.id.comment_end_guideline
					val view2 = ViewBindings.findChildViewById<Guideline>(p1, id)
					if (view2 != null) {
						id = R.id.comment_start_guideline
						val view3 = ViewBindings.findChildViewById<Guideline>(p1, id)
						if (view3 != null) {
							id = R.id.container_message
							val view4 = ViewBindings.findChildViewById<ConstraintLayout>(p1, id)
							if (view4 != null) {
								id = R.id.divider_reply
								val view5 = ViewBindings.findChildViewById<View>(p1, id)
								if (view5 != null) {
									id = R.id.edit_reply
									val view6 = ViewBindings.findChildViewById<EditText>(p1, id)
									if (view6 != null) {
										id = R.id.overlay
										val findViewById = ViewBindings.findChildViewById<View>(p1, id)
										if (findViewById != null) {
											val bind = OverlayBinding.bind(findViewById)
											// The root must be a FrameLayout; any other root fails
											// here with a ClassCastException before the remaining
											// lookups run.
											val p0 = p1 as FrameLayout
											id = R.id.reply_header
											val view7 = ViewBindings.findChildViewById<View>(p1, id)
											if (view7 != null) {
												val bind2 = DiscussionItemBinding.bind(view7)
												id = R.id.scrollview
												val view8 = ViewBindings.findChildViewById<NestedScrollView>(p1, id)
												if (view8 != null) {
													id = R.id.text_discussion_title
													val view9 = ViewBindings.findChildViewById<TextView>(p1, id)
													if (view9 != null) {
														id = R.id.toolbar
														val view10 = ViewBindings.findChildViewById<ToolbarTop>(p1, id)
														if (view10 != null) {
															id = R.id.toolbar_attachment
															val view11 =
																ViewBindings.findChildViewById<ToolbarAttachment>(p1, id)
															if (view11 != null) {
																// The root FrameLayout fills two slots of the
																// binding: the first and the ninth argument.
																return FragmentDiscussionCommentBinding(
																	p0,
																	view,
																	view2,
																	view3,
																	view4,
																	view5,
																	view6,
																	bind,
																	p0,
																	bind2,
																	view8,
																	view9,
																	view10,
																	view11
																)
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				val res = p1.resources
				val resName = res.getResourceName(id)
				throw NullPointerException("Missing required view with ID: ".plus(resName))
			}
		}
    }

    override fun onResume() {
        super.onResume()
        
        replyKeyboard.checkThemeChange(true)
    }

    /**
     * Calls the superclass handler directly, so this class's checks do not run again and the
     * discard dialog does not reopen.
     */
    private fun discardAndClose(): Boolean {
        super.onBackPressed()
        return true
    }

    override fun onBackPressed(): Boolean {
        // While isUploading is set, back is not consumed here and no dialog is shown.
        if (binding.toolbarAttachment.isUploading()) return false

        // Uses the raw text, not trimmed, so text made only of spaces still counts as unsent and
        // brings up the dialog.
        if (binding.editReply.text.isEmpty()
            && binding.toolbarAttachment.attachments.isEmpty()
        ) {
            super.onBackPressed()
            return true
        }

		val ctx = getContext()
        if (null != ctx) {
            
            // Unsent text or attachments: ask before leaving
            dialog.setDialogListener { dialog, button ->
                if (dialog.tag == "DialogBackPressed" && button.id == "ButtonDiscard") {
                    discardAndClose()
                }
            }
            
            
            dialog.show(
                            title = ctx.getString(R.string.discussion_discard_comment_title),
                            message = ctx.getString(R.string.discussion_discard_comment),
                            tag = "DialogBackPressed",

                
                            actions = listOf(
                                DialogHelper.Dialog.Action(
                                    text = ctx.getString(R.string.dialog_action_cancel),
                                    isPositive = true
                                ),
                                DialogHelper.Dialog.Action(
                                    text = ctx.getString(R.string.dialog_action_discard),
                                    tag = "ButtonDiscard"
                                )
                            )
                        )
            // True tells the caller that back was handled, because the dialog now decides whether
            // the screen closes.
            return true

        }
        // Consumed while the dialog is pending; closing happens later from the callback.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyInsets(binding.containerMessage, null)

        // Attachments stay off until the post has loaded; the post callback then turns them on for
        // topics only.
        binding.toolbarAttachment.allowAttachments = false
        // The toolbar's back button goes through the same checks as system back, including the
        // discard dialog; the returned value is ignored.
        binding.toolbar.leftButton.setOnClickListener { onBackPressed() }
        RxSupport.addTo(
            StateObservables.from(TextViewTextChangesObservable(binding.editReply))
                .subscribeWithNext {
                    // Send is enabled only when the trimmed text is not empty. "  " disables it,
                    // and attachments alone never enable it.
                    val hasText =
                        binding.editReply.text.toString().trim()
                            .isNotEmpty()
                    binding.toolbarAttachment.buttonSend.isClickable = hasText
                    binding.toolbarAttachment.buttonSend.isEnabled = hasText

                },
            disposables
        )
        
        // A single Unit emission, so the target post is derived once each time the view is
        // created.
        val requests = RxSupport.prepare(Observable.just(Unit).toFlowable(BackpressureStrategy.LATEST))
        val replyMessages =
			StateObservables.from(binding.toolbarAttachment.buttonSend.clicks())
                .map {
                    // Text and attachments are read when the click happens; a null editable
                    // becomes an empty message.
                    val editableText = binding.editReply.editableText

					val message = editableText?.toString() ?: ""
                    val attachments: List<AttachedFileInfo> =
                        binding.toolbarAttachment.attachments
                    ReplyMessage(
                        message,
                        attachments
                    )
                }
        val loadedReply = RxSupport.prepare(requests.map(ReplyStateMapper(viewModel)::invoke))
        val progress = CountedFlagObservable()
        val errorTracker = ErrorSubject()
        // The initial false keeps the posting overlay hidden until ReplySender reports progress.
        val progressState = StateObservables.withInitial(progress, false)
        val errors = errorTracker.errors()
        // concatMap sends replies one after another, so a second click waits until the first send
        // finishes. progress and errorTracker are handed to ReplySender and feed progressState and
        // errors below.
        val replyState = replyMessages
                .map(ReplyMessageMapper(viewModel))
                    .filter(HasResultFilter2)
                    .map(ResultToReplyMapper)
                    .concatMap(ReplySender(viewModel, progress, errorTracker))
                    .doOnNext(ScoreSuccessHandler(viewModel))

        
        // HasValueFilter drops empty Boxes, so the cast in PostValueMapper gets a value. A topic
        // shows its title and allows attachments. A reply hides the title and shows the header
        // instead.
        RxSupport.addTo(
            SharedObservable(loadedReply.filter(HasValueFilter), RxSupport)
                .map(PostValueMapper)
                .subscribeWithNext { post ->
                    binding.toolbarAttachment.allowAttachments = post.isTopic
                    binding.textDiscussionTitle.visibility =
                        if (post.isTopic) View.VISIBLE else View.GONE
                    binding.replyHeader.root.visibility =
                        if (!post.isTopic) View.VISIBLE else View.GONE
                    if (post.isTopic) {
                        binding.textDiscussionTitle.text = post.title
                    } else {

                        // The header reuses the discussion item layout, with its action controls,
                        // reply indicator and divider hidden, so it only shows the author, the
                        // time and the body.
                        binding.replyHeader.apply {
                            buttonMoreActions.visibility = View.GONE
                            replyIndicator.visibility = View.GONE
                            likeAndReplyGroup.visibility = View.GONE
                            replyDivider.visibility = View.GONE

                            avatarLoader.loadImage(post.avatarUrl, avatar)
                            timestamp.text = dateFormatter.formatRelative(post.timestamp)
                            userName.text = post.userName

                            // The body is stored as HTML; legacy mode separates block elements
                            // with blank lines.
                            body.text = HtmlCompat.fromHtml(post.body, HtmlCompat.FROM_HTML_MODE_LEGACY)

                            discussionAttachmentView.apply {
                                // An empty attachmentUrl hides the attachment row; otherwise the
                                // row shows the name and opens the attachment on a click.
                                val hasAttachment = post.attachmentUrl.isNotEmpty()

                                if (hasAttachment) {
                                    visibility = View.VISIBLE

                                    name = post.attachmentName
                                    setOnClickListener(
                                        AttachmentClickListener(this@DiscussionCommentFragment, post, 0)
                                    )
                                } else {
                                    visibility = View.GONE
                                }
                            }
                        }
                    }

                    // The focus request is posted to run later instead of being made inside this
                    // callback.
                    runLater {
                        binding.editReply.requestFocus()
                    }

                    // The toolbar title and the input hint follow the same topic or reply choice
                    // as the layout above.
                    if (post.isTopic) {
                        binding.toolbar.title = getString(R.string.discussion_comment_to_topic)
                        binding.editReply.hint = getString(R.string.discussion_your_comment)
                    } else {
                        binding.toolbar.title = getString(R.string.discussion_reply_to_comment)
                        binding.editReply.hint = getString(R.string.message_reply)
                    }

                },
            disposables
        )


        // HasResultFilter runs before ErrorExtractor so that the non-null assertion in
        // ErrorExtractor holds.
        RxSupport.addTo(
            errors
                .filter(HasResultFilter)
                .map(ErrorExtractor)
                .subscribeWithNext { throwable ->
                    dialog.showError(throwable)
                },
            disposables
        )

        RxSupport.addTo(
            progressState.subscribeWithNext { inProgress ->
                if (inProgress) hideKeyboard()

                binding.overlay.apply {
                    root.animateVisibility(inProgress, ignoreTag = true)
                    overlayProgressBar.animateVisibility(inProgress, ignoreTag = true)
                    overlayText.text = getString(R.string.discussion_posting_comment)
                }
            },
            disposables
        )

        // The chain has no consumer of its own, since its effects come from ReplySender and
        // ScoreSuccessHandler. Subscribing here is what starts it.
        RxSupport.addTo(replyState.subscribe(), disposables)
    }
}
