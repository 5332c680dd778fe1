/*
 * Drives a screen for writing a new discussion topic or editing an existing topic, comment or
 * reply, with the entered text and attachment kept in the view model's state. onViewCreated fills
 * the fields from the stored discussion. It then wires send clicks, audience-sheet choices and
 * clear clicks through shared observables into view model calls, with loading and error trackers
 * feeding the overlay and error dialogs. The audience bottom sheet reports a choice through
 * publish subjects only after it has finished dismissing. Its state is saved to the view model on
 * pause and reopened on resume, and back presses close the sheet before asking whether to discard
 * content.
 */
package discussion.edit

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import app.rx.state.TextViewTextChangesObservable
import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.SharedObservable
import app.rx.state.toState as toStateObservable
import app.rx.state.toState as toStaticSharedObservable
import com.ixnolor.android.application.R
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding4.view.clicks
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import com.ixnolor.android.application.databinding.FragmentDiscussionEditBinding
import com.ixnolor.android.application.databinding.LayoutAudienceSelectionBinding
import com.ixnolor.android.application.databinding.RecipientBinding
import app.sheet.ViewSheetContent
import io.reactivex.rxjava3.subjects.PublishSubject
import oi.Visibility
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import qf.Level
import helpers.AssignmentBottomSheet as BottomSheet
import app.widget.DialogHelper
import helpers.DiscussionRefresher
import uh.UiService
import app.base.BaseFragment
import app.upload.AttachedFileInfo
import app.util2.AppUtils
import java.lang.ref.WeakReference
import java.net.URL

class DiscussionEditFragment : BaseFragment(R.layout.fragment_discussion_edit),
	KoinComponent {

	private val viewModel by viewModel<DiscussionEditViewModel>()
	private val binding by viewBinding(FragmentDiscussionEditBinding::bind)
	// dependencies
	private val service by inject<UiService>()
	private val dialogs by inject<DialogHelper>()
	/**
	 * Used only as a factory: showAudienceSelection builds each audience sheet through it.
	 */
	private val stateHolder by inject<BottomSheet.SheetStateProvider>()
	private val toggleController by inject<DiscussionRefresher>()

	/**
	 * These three subjects turn sheet-button and clear-button clicks into streams that
	 * onViewCreated subscribes to.
	 */
	private val selectVisibilitySubject = PublishSubject.create<Visibility>()
	private val selectAudienceSubject = PublishSubject.create<Unit>()
	private val clearAudienceSubject = PublishSubject.create<Unit>()

	//region properties

	private var audienceSheet: BottomSheet? = null

	// message to show when the user attempts to discard a topic/comment
	private var discardDialogMessageResId = R.string.discussion_discard_topic
	/**
	 * Paired with the message above; onViewCreated picks the topic or comment texts for both
	 * before they are used.
	 */
	private var discardDialogTitleResId = R.string.discussion_discard_topic_title
	//endregion


	//region lifecycle

	override fun onPause() {
		// Null when no sheet has been created, so onResume then reopens nothing.
		viewModel.state.sheetState = audienceSheet?.currentState
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		toggleController.setAutoRefresh(true)

		// show audience sheet again if needed
		viewModel.state.sheetState?.let {
			// Only a sheet that was open is reopened, and the saved state is cleared, so a later
			// resume reopens it only if onPause saved it again.
			if (it.isOpen()) {
				showAudienceSelection(viewModel.state.sheetState)
				viewModel.state.sheetState = null
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		applyInsets(binding.containerMessage, null)
		val discussion = viewModel.state.discussion

		// show title
		binding.toolbar.title = discussion?.let { discussion ->
			when (discussion.level) {
				Level.TOPIC -> getString(R.string.discussion_edit_title)
				Level.COMMENT_OR_REPLY -> {
					if (discussion.isComment) getString(R.string.discussion_comment_edit)
					else getString(R.string.discussion_reply_edit)
				}
			}

		} ?: getString(R.string.discussion_new_topic)

		// show/hide views based on whether the user is creating a topic or response
		val isNewTopic = isNewTopic()
		// A null discussion or a TOPIC level counts as a new topic, so comments and replies hide
		// the recipient row and subject field.
		binding.groupRecipient.visibility = if (isNewTopic) View.VISIBLE else View.GONE
		binding.editSubject.visibility = if (isNewTopic) View.VISIBLE else View.GONE

		// setup input listeners
		binding.toolbar.leftButton.setOnClickListener { onBackPressed() }
		binding.buttonAudience.setOnClickListener { showAudienceSelection(null) }
		getClearAudienceButton().setOnClickListener { clearAudienceSubject.onNext(Unit) }

		// enable sending whenever the subject or the message changes
		AppUtils.addDisposable(
			SharedObservable.combineOptional(
				TextViewTextChangesObservable(binding.editSubject).toStaticSharedObservable(),
				TextViewTextChangesObservable(binding.editBody).toStaticSharedObservable(),
				null,
				null
			).listen { binding.toolbarAttachment.buttonSend.isEnabled = binding.editBody.text.isNotBlank() },
			disposables
		)

		//region setup discussion info
		discussion?.let {
			// Topics restore their subject, and comments turn off attachments and use the comment
			// discard texts. Replies (neither TOPIC nor comment) keep the default texts.
			if (it.level == Level.TOPIC) {
				binding.editSubject.setText(it.subject)
				discardDialogMessageResId = R.string.discussion_discard_topic
				discardDialogTitleResId = R.string.discussion_discard_topic_title
			} else if (it.isComment) {
				binding.toolbarAttachment.allowAttachments = false
				discardDialogMessageResId = R.string.discussion_discard_comment
				discardDialogTitleResId = R.string.discussion_discard_comment_title
			}

			// The stored message is HTML, so it is converted to styled text and trimmed. A null
			// message gives an empty body.
			binding.editBody.setText(androidx.core.text.HtmlCompat.fromHtml(it.message ?: "", 0).trim())

			// The flag is cleared after the first fill, so a recreated view keeps the attachment
			// list rather than reloading it from the discussion.
			if (viewModel.state.editedAttachment) {
				with(binding.toolbarAttachment) {
					// an attachment is only shown when its address is a valid URL
					val info = it.attachmentUrl
						?.let { url -> runCatching { URL(url) }.getOrNull() }
						?.let { url ->
							AttachedFileInfo(it.attachmentId, Uri.parse(url.toString()), it.attachmentName ?: "")
						}
					// A missing or malformed address, such as "not a url", makes URL throw inside
					// runCatching, so the list is empty.
					attachments = listOfNotNull(info)
				}
				viewModel.state.editedAttachment = false
			}

			isNewTopic()
		} ?: let {
			// Without a discussion the screen creates a topic, so the topic discard texts apply.
			discardDialogMessageResId = R.string.discussion_discard_topic
			discardDialogTitleResId = R.string.discussion_discard_topic_title
		}
		//endregion

		//region logic
		val start = SharedObservable.just(Unit)
		// Blank bodies never reach the view model. For other clicks, the subject, the body and
		// only the first attachment are copied into state before send runs.
		val sendRequests = binding.toolbarAttachment.buttonSend.clicks()
			.map { binding.editBody.text.toString() }
			.filter { it.isNotBlank() }
			.doOnNext { viewModel.state.subject = binding.editSubject.text.toString(); viewModel.state.body = it; viewModel.state.attachment = binding.toolbarAttachment.attachments.firstOrNull() }
			.map { Unit }
			.toStaticSharedObservable()
		val visibilitySelections = selectVisibilitySubject.toStaticSharedObservable()
		val audienceSelections = selectAudienceSubject.toStaticSharedObservable()
		val audienceClears = clearAudienceSubject.toStaticSharedObservable()

		val model = viewModel
		// the view model is only weakly held by the result listener
		val reference = WeakReference(model)
		// If the view model has been collected, the weak reference yields null and the audience
		// result is dropped.
		model.resultListeners.listen(DiscussionEditViewModel.AUDIENCE_RESULT_KEY) { result ->
			reference.get()?.onAudienceResult(result)
		}
		// Both trackers are passed into send, which lets the overlay and the error dialogs follow
		// each send request.
		val loadingTracker = CountedFlagObservable()
		val errorTracker = ErrorSubject()
		val loading = loadingTracker.toStateObservable(false).doOnNext { model.onLoadingChanged(it) }
		val errors = errorTracker.getErrors()
		val sent = sendRequests.flatMap { model.send(loadingTracker, errorTracker) }.doOnNext { model.onSent(it) }
		val visibilityChanges = visibilitySelections.map { model.selectVisibility(it) }
		val audienceRequests = audienceSelections.doOnNext { model.selectAudience() }
		// The start value and the three event streams feed this combined stream. Its output is
		// read from state.visibility, not from the emitted values, so the views show whatever the
		// view model last stored.
		val audienceChanges = SharedObservable.combineOptional(
			start,
			audienceClears.map { model.clearAudience() },
			visibilityChanges,
			audienceRequests
		).map { model.state.visibility }

		// Sending runs only while this subscription exists. It is held in disposables with the
		// other subscriptions below.
		AppUtils.addDisposable(sent.subscribe(), disposables)
		AppUtils.addDisposable(
			loading.listen { binding.overlay.root.visibility = if (it) View.VISIBLE else View.GONE },
			disposables
		)
		// Errors without content are skipped, so only errors with content open a dialog.
		AppUtils.addDisposable(errors.filter { it.content != null }.map { it.content }.listen { dialogs.showError(it) }, disposables)
		AppUtils.addDisposable(audienceRequests.subscribe(), disposables)
		AppUtils.addDisposable(audienceChanges.listen { updateAudienceViews(it == Visibility.audience) }, disposables)
		//endregion
	}
	//endregion

	//region handle audience values menu
	/**
	 * Show a bottom sheet that lists all of the audience types for the users to set the visibility and recipient
	 * of a topic.
	 */
	private fun showAudienceSelection(with: BottomSheet.SheetState?) {
		// Closing any earlier sheet first leaves audienceSheet pointing at the one sheet now
		// shown.
		dismissSheet()
		val sheetFactory = stateHolder

		// each option closes the sheet first and then reports the choice
		val onAudienceClicked: () -> Unit = {
			audienceSheet?.dismiss(onDismissed = { selectAudienceSubject.onNext(Unit) })
		}
		// Public and private choices go through selectVisibilitySubject, while the audience choice
		// goes through selectAudienceSubject.
		val onPublicClicked: () -> Unit = {
			audienceSheet?.dismiss(onDismissed = { selectVisibilitySubject.onNext(Visibility.`public`) })
		}
		val onPrivateClicked: () -> Unit = {
			audienceSheet?.dismiss(onDismissed = { selectVisibilitySubject.onNext(Visibility.`private`) })
		}
		val onCancelClicked: () -> Unit = {
			audienceSheet?.dismiss()
		}

		val sheetBinding = LayoutAudienceSelectionBinding.inflate(layoutInflater)
		sheetBinding.buttonAudience.setOnClickListener { onAudienceClicked() }
		sheetBinding.buttonPublic.setOnClickListener { onPublicClicked() }
		sheetBinding.buttonPrivate.setOnClickListener { onPrivateClicked() }
		sheetBinding.buttonCancel.setOnClickListener { onCancelClicked() }
		// initialState is null for a button tap and holds the saved state when onResume reopens
		// the sheet.
		audienceSheet = sheetFactory.create(
			content = ViewSheetContent(sheetBinding.root),
			header = null,
			parentView = binding.root,
			initialState = with
		)
	}

	/**
	 * The clear button and the recipient row are always shown, and the arrow hidden, even for
	 * public or private. With Visibility.public, for example, isAudience is false, so the
	 * general-audience text shows and the audience fields and avatars are hidden.
	 */
	private fun updateAudienceViews(isAudience: Boolean) {
		getClearAudienceButton().visibility = View.VISIBLE
		binding.buttonAudienceArrow.visibility = View.GONE

		with(getRecipientView()) {
			root.visibility = View.VISIBLE
			imageViewRecipientMask.visibility = if (isAudience) View.VISIBLE else View.GONE
			textViewAudienceType.visibility = if (isAudience) View.VISIBLE else View.GONE
			textViewAudienceName.visibility = if (isAudience) View.VISIBLE else View.GONE
			textViewAudienceName.text = viewModel.state.audienceNames
			textViewGeneralAudience.visibility = if (isAudience) View.GONE else View.VISIBLE
			if (!isAudience) {
				groupAvatar.visibility = View.GONE
				groupAvatarWide.visibility = View.GONE
			}
		}
	}
	//endregion

	//region app-specific logic

	private fun isNewTopic(): Boolean {
		val discussion = viewModel.state.discussion
		// Editing an existing topic also counts as a new topic here, so it gets the subject field
		// and recipient row.
		return discussion == null || discussion.level == Level.TOPIC
	}

	//endregion

	//region helpers

	private fun getClearAudienceButton(): ImageButton {
		return binding.buttonClearAudience
	}

	@JvmName("dialogHelper")
	private fun getDialogs() = dialogs

	private fun dismissSheet() {
		audienceSheet?.dismiss()
	}

	private fun getRecipientView(): RecipientBinding {
		return binding.recipient
	}

	//endregion

	//region override methods

	override fun onBackPressed(): Boolean {
		// first check if the audience sheet is showing and close it
		if (audienceSheet?.isShowing == true) {
			// An open sheet consumes the back press; the screen stays.
			audienceSheet?.dismiss()
			return true
		}

		// While an upload runs, or when confirmDiscard is off, this block is skipped and the
		// method returns false.
		if (!binding.toolbarAttachment.isUploading() && viewModel.state.confirmDiscard) {
			val hasContent = binding.editSubject.text.isNotEmpty() ||
					binding.editBody.text.isNotEmpty() ||
					binding.toolbarAttachment.attachments.isNotEmpty()
			// With subject, body and attachments all empty, nothing is lost, so the screen closes
			// without a dialog.
			if (!hasContent) {
				super.onBackPressed()
				return true
			}

			// ask before discarding the entered content
			context?.let {
				// The listener ignores its arguments, so whenever DialogHelper invokes it, the
				// fragment goes back through super.onBackPressed.
				getDialogs().setDialogListener { _, _ ->
					super.onBackPressed()
					true
				}
				getDialogs().show(
					it.getString(discardDialogMessageResId),
					it.getString(discardDialogTitleResId),
					tag = "DialogBackPressed",
					actions = listOf(
						DialogHelper.Dialog.Action(it.getString(R.string.dialog_action_cancel), isCancel = true),
						DialogHelper.Dialog.Action(it.getString(R.string.dialog_action_discard), tag = "ButtonDiscard")
					)
				)
				// The press is consumed while the dialog is up. With no context, no dialog is
				// shown and the method falls through to false.
				return true
			}
		}
		return false
	}

	//endregion

	companion object
}
