/*
 * Hosts an audio player and recorder whose state lives in a view model, which is obtained lazily
 * from the view and may be absent. On attach it reuses or builds an ExoPlayer stored on the view
 * model's session. It also subscribes handlers to the mode, loading and amplitude streams, keeping
 * every subscription in one CompositeDisposable that detach disposes. The public accessors read
 * and write session fields, falling back to fixed defaults when there is no view model or session.
 */
package com.ixnolor.android.core.application.util.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.PlayerRecorderBinding
import handlers.ClickHandler
import org.koin.core.component.KoinComponent
import app.rx.state.SharedObservable
import app.ui.DeleteButtonVisibility
import app.ui.ModeChangedHandler
import app.ui.ModeFlowMapper
import app.ui.ModeHandler
import app.ui.PlayerEventListener
import app.ui.PlayerRecorderViewModel
import app.ui.RecorderStateHandler
import app.ui.ViewModelFromView
import app.ui.WaveformLoadingHandler
import app.util2.AppUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.google.android.exoplayer2.ExoPlayer
import java.io.File

/**
 * Reusable custom view to handle playing and recording audio, using a Waveform and a helper Seek
 * Bar.
 */

class PlayerRecorderView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0), KoinComponent {
	/**
	 * Nullable, so every public member below tolerates its absence with `?.` and a default.
	 */
	internal val viewModel: PlayerRecorderViewModel? by lazy(ViewModelFromView(this))
	/**
	 * Inflated with this view as parent and attached immediately, so child views exist before any
	 * attach callback.
	 */
	internal val binding = PlayerRecorderBinding.inflate(LayoutInflater.from(context), this, true)
	/**
	 * Its animation, if it is Animatable, is stopped in onDetachedFromWindow.
	 */
	internal val loaderDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.loader_on_light)

	// Sealed Classes
	sealed class TrackSource {
		// Declared in the sealed base, so it is not part of the data classes' equals. A value set
		// on the NoTrack singleton is seen by every use of NoTrack.
		var duration: Long? = null
		object NoTrack : TrackSource()

		data class UriTrack(val url: String) : TrackSource()
		data class FileTrack(val file: File) : TrackSource()
	}

	// State
	var lastUpdate: Long = 0
	var pendingStart: Boolean = false
	var pendingStop: Boolean = false
	var pendingPause: Boolean = false
	var pendingResume: Boolean = false
	var pendingDelete: Boolean = false

	// Listeners
	var recordingStartedListener: (() -> Unit)? = null
	/**
	 * Each listener stays null until its matching set...Listener method assigns it.
	 */
	var recordingCompleteListener: ((File) -> Unit)? = null
	var recordingDeletedListener: (() -> Unit)? = null
	var minLengthListener: (() -> Unit)? = null

	// Disposables
	private var disposables: CompositeDisposable = CompositeDisposable()

	/**
	 * NOT_SET is the value reported whenever the view model or its current mode is missing.
	 */
	enum class Mode {
		PLAYER,
		RECORDER,
		NOT_SET,
	}

	companion object {
		private const val DEFAULT_VALUE = 0

		/**
		 * Pads single-digit values with a leading zero, for example 5 gives "05" and 12 gives
		 * "12".
		 */
		private fun formatDuration(milliseconds: Long): String {
			return if (milliseconds < 10) {
				"0$milliseconds"
			} else {
				"$milliseconds"
			}
		}
	}

	/**
	 * Example: 65432 ms gives minutes 65432/60000=1 ("01"), seconds 65%60=5 ("05") and hundredths
	 * 432/10=43 ("43"). The minutes field grows past two digits at 100 minutes or more.
	 */
	fun formatRecordingPosition(milliseconds: Long): String {
		val minutes = formatDuration(milliseconds / 60000)
		val seconds = formatDuration((milliseconds / 1000) % 60)
		val millis = formatDuration((milliseconds % 1000) / 10).take(2)

		return context.getString(
			R.string.player_recorder_recorder_position,
			minutes,
			seconds,
			millis
		)
	}

	/**
	 * Life cycle
	 */

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		val lifecycleOwner = findViewTreeLifecycleOwner()
		val lifecycleScope = lifecycleOwner?.lifecycleScope
		// A disposed CompositeDisposable disposes anything added later, so a fresh one is needed
		// for each re-attach after a detach.
		disposables.dispose()
		disposables = CompositeDisposable()

		// View Model bindings
		viewModel?.let { vm ->
			val context = context!!

			// Setup the player
			vm.run {
				// Reusing the session's player keeps a single player across re-attaches; the event
				// listener is added only to a newly built one.
				val player = session.player ?: ExoPlayer.Builder(context).build().apply {
					addListener(PlayerEventListener(this, vm))
				}
				session.player = player
			}

			// Handle Mode change
			val modeSubscription = vm.modeObservable
				.switchMap(ModeHandler(this, vm))
				.subscribe()
			// switchMap drops the previous mode's inner stream whenever a new mode is emitted.
			AppUtils.addDisposable(modeSubscription, disposables)

			val recorderSubscription = vm.loadingObservable.subscribeWithNext(RecorderStateHandler(this))
			AppUtils.addDisposable(recorderSubscription, disposables)

			// Update delete button visibility
			val deleteSubscription = vm.modeObservable
				.switchMap(ModeFlowMapper(vm, this))
				.subscribeWithNext(DeleteButtonVisibility(this))
			AppUtils.addDisposable(deleteSubscription, disposables)

			val modeChangeSubscription = vm.modeObservable
				.subscribeWithNext(ModeChangedHandler(this, vm))
			AppUtils.addDisposable(modeChangeSubscription, disposables)

			val amplitudeSubscription = vm.amplitudesObservable.subscribeWithNext(WaveformLoadingHandler(this))
			AppUtils.addDisposable(amplitudeSubscription, disposables)
		}

		// This is set outside the view model block, so the button gets a handler even without a
		// view model. lifecycleScope may be null when no lifecycle owner is found.
		val clickHandler = ClickHandler(lifecycleScope, this)
		binding.buttonAction.setOnClickListener(clickHandler)
	}

	override fun onDetachedFromWindow() {
		// Disposing first stops all handlers before the view is detached.
		disposables.dispose()
		loaderDrawable?.let { (it as? Animatable)?.stop() }

		super.onDetachedFromWindow()
	}

	/**
	 * Public api
	 */

	fun getRecordedFile(): File? = viewModel?.getRecordingFile()
	fun getCurrentRecordingFile(): File? {
		return viewModel?.session?.recordingFile
	}

	/**
	 * Defaults are 100 ms, 5 s and 7200000 ms (2 h). If no mode is set yet, recorder mode is
	 * chosen through the view model rather than this class's setMode, so no permission check runs.
	 */
	fun configure(
		recorderUpdatePeriod: Long = 100L,
		minLength: Long = 5000L,
		maxLength: Long = 7200000L
	) {
		val session = viewModel?.session
		session?.bufferStartMs = minLength
		session?.bufferEndMs = maxLength
		session?.maxPositionStepMs = recorderUpdatePeriod

		val mode = viewModel?.modeSubject?.value ?: Mode.NOT_SET
		if (mode == Mode.NOT_SET) {
			viewModel?.setMode(Mode.RECORDER)
		}
	}

	/**
	 * The fallback matches configure's default of 2 h.
	 */
	val maxRecordingLength: Long
		get() = viewModel?.session?.bufferEndMs ?: 7200000L

	fun setMaxRecordingLength(value: Long) {
		viewModel?.session?.bufferEndMs = value
	}

	val minRecordingLength: Long
		get() = viewModel?.session?.bufferStartMs ?: 5000L

	fun setMinRecordingLength(value: Long) {
		viewModel?.session?.bufferStartMs = value
	}

	val mode: Mode
		get() = viewModel?.modeSubject?.value ?: Mode.NOT_SET

	/**
	 * Recorder mode needs RECORD_AUDIO. Without it, an error is shown in the status text and the
	 * mode is left unchanged. Other modes are passed straight through.
	 */
	fun setMode(mode: Mode) {
		if (mode == Mode.RECORDER) {
			val requiredPermissions = Manifest.permission.RECORD_AUDIO
			val permissionGranted = ContextCompat.checkSelfPermission(
				context,
				requiredPermissions
			)

			if (permissionGranted != PackageManager.PERMISSION_GRANTED) {
				binding.textViewStatus.text = context.getString(R.string.assignments_error_audio_permission)
				return
			}
		}
		viewModel?.setMode(mode)
	}

	val modeDriver: SharedObservable<AppUtils, Mode>
		get() {
			return viewModel?.modeObservable ?: SharedObservable.empty()
		}

	/**
	 * Backed by minPositionStepMs, while recorderUpdatePeriod uses maxPositionStepMs; both default
	 * to 100 ms.
	 */
	val playerUpdatePeriod: Long
		get() = viewModel?.session?.minPositionStepMs ?: 100L

	fun setPlayerUpdatePeriod(value: Long) {
		viewModel?.session?.minPositionStepMs = value
	}

	val recorderUpdatePeriod: Long
		get() = viewModel?.session?.maxPositionStepMs
			?: 100L

	fun setRecorderUpdatePeriod(value: Long) {
		viewModel?.session?.maxPositionStepMs = value
	}

	fun setOnMinLengthReachedListener(listener: (() -> Unit)) {
		minLengthListener = listener
	}

	fun setOnRecordingStartedListener(listener: (() -> Unit)) {
		recordingStartedListener = listener
	}

	fun setOnRecordingCompleteListener(listener: ((file: File) -> Unit)) {
		recordingCompleteListener = listener
	}

	fun setOnRecordingDeletedListener(listener: (() -> Unit)) {
		recordingDeletedListener = listener
	}

	/**
	 * Does nothing when there is no view model.
	 */
	fun setTrack(url: String) {
		val source = PlayerRecorderView.TrackSource.UriTrack(url)
		viewModel?.loadSource(source)
	}

	val trackDriver: SharedObservable<AppUtils, PlayerRecorderView.TrackSource>
		get() {
			return viewModel?.stateObservable ?: SharedObservable.empty()
		}

	/**
	 * Swap image button and hide the helper
	 */
	fun animateSwapImage(drawable: Int, next: Float) {
		// The helper takes over the current image at full size while the primary is shrunk to zero
		// and gets the new resource. Over 300 ms the helper turns half a circle and shrinks away,
		// then is hidden. The primary grows to scale `next`, for example 1F for full size.
		val originDrawable = binding.imageViewPrimary.drawable
		binding.imageViewHelper.setImageDrawable(originDrawable)
		binding.imageViewHelper.visibility = View.VISIBLE
		binding.imageViewHelper.scaleX = 1F
		binding.imageViewHelper.scaleY = 1F
		binding.imageViewHelper.rotation = 0F
		binding.imageViewPrimary.scaleX = 0F
		binding.imageViewPrimary.scaleY = 0F

		binding.imageViewPrimary.setImageResource(drawable)
		binding.imageViewHelper.animate().rotation(180F).scaleY(0F).scaleX(0F).setDuration(300).withEndAction {
			binding.imageViewHelper.visibility = View.GONE
		}
		binding.imageViewPrimary.animate().scaleY(next).scaleX(next).setDuration(300)
	}

	/**
	 * Backed by the view model's recordingObservable.
	 */
	val loadingDriver: SharedObservable<AppUtils, Boolean>
		get() {
			return viewModel?.recordingObservable ?: SharedObservable.empty()
		}

	/**
	 * Delete the audio recording.
	 */
	fun deleteRecording() {
		// Returns silently if the view model, the session or a recorded file is missing.
		val vm = viewModel ?: return
		val session = vm.session ?: return
		val file = session.recordingFile ?: return

		vm.setMode(PlayerRecorderView.Mode.RECORDER)

		session.apply {
			// The session's references are cleared before the file is removed from disk.
			currentState = null
			recordingFile = null
		}

		file.delete()
	}
}
