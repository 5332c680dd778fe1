/*
 * Holds the player/recorder screen state. BehaviorSubjects for mode, track source, playing and
 * recording are exposed as distinct-until-changed streams, and the mode stream chooses which
 * derived stream drives loadingObservable and amplitudesObservable. setMode and loadSource push
 * new values and drive the ExoPlayer held in session; a one-shot ready listener then publishes the
 * loaded source with its duration. A process lifecycle observer is added at construction and
 * removed in onCleared, which also releases the player, stops the recorder and disposes
 * subscriptions.
 */
package app.ui

import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import app.rx.Driver as SharedObservable
import app.rx.state.toStateWithInitial
import com.ixnolor.android.core.application.util.view.PlayerRecorderView
import io.reactivex.rxjava3.subjects.BehaviorSubject
import schedulers.Schedulers as SchedulerProvider
import io.reactivex.rxjava3.core.Observable
import uh.AmplitudeExtractor
import uh.RecorderService
import app.base.ToggleController
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import app.util2.AppUtils
import java.io.File

class PlayerRecorderViewModel (
    internal val recorderService: RecorderService,
    internal val amplitudeExtractor: AmplitudeExtractor,
    internal val schedulers: SchedulerProvider
) : ToggleController() {

    /**
     * Shared mutable settings and handles. Every use of session.player here is null-safe, so
     * player calls do nothing while it is null.
     */
    internal val session = PlayerSession()
    /**
     * Kept so loadSource can detach a still-pending ready listener before attaching a new one.
     */
    private var readyListener: Player.Listener? = null
    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so late observers
     * immediately see the current mode, source and flags.
     */
    internal val modeSubject: BehaviorSubject<PlayerRecorderView.Mode> =
        BehaviorSubject.createDefault(PlayerRecorderView.Mode.NOT_SET)
    private val stateSubject: BehaviorSubject<PlayerRecorderView.TrackSource> =
        BehaviorSubject.createDefault(PlayerRecorderView.TrackSource.NoTrack)
    internal val isPlayingSubject = BehaviorSubject.createDefault(false)
    internal val isRecordingSubject = BehaviorSubject.createDefault(false)

    val modeObservable: SharedObservable<PlayerRecorderView.Mode> =
        modeSubject
            .hide()
            .distinctUntilChanged()
            .toStateWithInitial(PlayerRecorderView.Mode.NOT_SET)

    val stateObservable: SharedObservable<PlayerRecorderView.TrackSource> =
        stateSubject
            .hide()
            .distinctUntilChanged()
            .toStateWithInitial(PlayerRecorderView.TrackSource.NoTrack)

    /**
     * Each mode change cancels the previous inner stream. In PLAYER and RECORDER mode the stream
     * starts with an empty Ready list, so the view clears before new amplitudes arrive. NOT_SET
     * and null yield a single empty Ready.
     */
    val amplitudesObservable = modeObservable.switchMap {
        when (it) {
            PlayerRecorderView.Mode.PLAYER -> stateObservable.switchMap(RecorderEventMapper(this))
                .startWith(AmplitudeState.Ready(emptyList()))
            PlayerRecorderView.Mode.RECORDER -> loadingObservable.map(EmptyListMapper(this))
                .startWith(AmplitudeState.Ready(emptyList()))
            PlayerRecorderView.Mode.NOT_SET, null -> SharedObservable(
                Observable.just(AmplitudeState.Ready(emptyList())),
                AppUtils.INSTANCE
            )
        }
    }

    internal val playingObservable: SharedObservable<Boolean> =
        isPlayingSubject
            .hide()
            .distinctUntilChanged()
            .toStateWithInitial(false)

    internal val recordingObservable: SharedObservable<Boolean> =
        isRecordingSubject
            .hide()
            .distinctUntilChanged()
            .toStateWithInitial(false)

    /**
     * In PLAYER mode the output follows the playing flag through PlaybackStateMapper, and in
     * RECORDER mode it follows the recording flag. NOT_SET gives one IdleState, and null gives
     * nothing.
     */
    val loadingObservable: SharedObservable<ModeState> =
        modeObservable
            .switchMap {
                when (it) {
                    PlayerRecorderView.Mode.PLAYER -> stateObservable.switchMap(PlaybackStateMapper(this))
                    PlayerRecorderView.Mode.RECORDER -> recordingObservable.switchMap(RecordingToggleMapper(this))
                    PlayerRecorderView.Mode.NOT_SET -> SharedObservable(
                        Observable.just(ModeState.IdleState),
                        AppUtils.INSTANCE
                    )
                    null -> SharedObservable(Observable.empty(), AppUtils.INSTANCE)
                }
            }

    private val lifecycleObserver = PlayerLifecycleObserver(this)

    /**
     * The observer is registered on the process-wide lifecycle rather than this view model's own,
     * so onCleared must remove it or the lifecycle keeps referencing this instance.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this.lifecycleObserver)
    }

    override fun onCleared() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this.lifecycleObserver)
        this.session.player?.release()

        this.session.player?.stop()

        // Stops the recorder and pushes the flag to false, so any still-subscribed stream sees the
        // recorder as idle.
        this.recorderService.stop()
        this.isRecordingSubject.onNext(false)

        disposables.dispose()
    }

    /**
     * Per-mode view states. The mode field lets consumers tell which variant applies without type
     * checks.
     */
    sealed class ModeState(
        val mode: PlayerRecorderView.Mode
    ) {
        data class PlayerState(
             val isPlaying: Boolean,
             val position: Long,
             val duration: Long
        ) : ModeState(PlayerRecorderView.Mode.PLAYER)

        data class RecorderState(
             val isRecording: Boolean,
             val timeElapsed: Long
        ) : ModeState(PlayerRecorderView.Mode.RECORDER)

        object IdleState : ModeState(PlayerRecorderView.Mode.NOT_SET)

        companion object {

            /**
             * Takes a snapshot of the player. With no player, both position and duration are 0. An
             * unknown duration (C.TIME_UNSET) is also reported as 0, so a freshly set track reads
             * PlayerState(false, 0, 0) until it is prepared.
             */
            fun buildState(viewModel: PlayerRecorderViewModel, isPlaying: Boolean) : PlayerState =
                PlayerState(
                    isPlaying,
                    viewModel.session.player?.let { it.currentPosition } ?: 0L,
                    viewModel.session.player?.let {
                        if (it.duration == C.TIME_UNSET)
                            0L
                        else
                            it.duration
                    }
                        ?: 0L
                )
        }
    }

    /**
     * minPositionStepMs sets the delay before a playing-state refresh in PlayingStateMapper.
     * currentState holds the source last loaded into the player.
     */
    internal class PlayerSession(
        var minPositionStepMs: Long = 100L,
        var maxPositionStepMs: Long = 100L,
        var player: ExoPlayer? = null,
        var bufferStartMs: Long = 5000L,
        var bufferEndMs: Long = 7200000L,
        var recordingFile: File? = null,
        var currentState: PlayerRecorderView.TrackSource? = null
    ) {}

    sealed class AmplitudeState {
        object LoadingAmplitude : AmplitudeState()
        object IdleAmplitude : AmplitudeState()
        data class Ready(val amplitudes: List<Int>) : AmplitudeState()
    }

    /**
     * RECORDER pauses any playback. PLAYER pushes the recording flag to false through
     * getRecordingFile and discards the returned file. NOT_SET does both. The mode is emitted only
     * after these side effects.
     */
    internal fun setMode(
        mode: PlayerRecorderView.Mode
    ) {
        when (mode) {
            PlayerRecorderView.Mode.RECORDER -> stopRecording()
            PlayerRecorderView.Mode.PLAYER -> getRecordingFile()
            PlayerRecorderView.Mode.NOT_SET -> {
                stopRecording()
                getRecordingFile()
            }
        }

        this.modeSubject.onNext(mode)
    }

    /**
     * The tick argument is unused. The state always reports recording, with the recorder's current
     * position.
     */
    internal fun toViewState(tick: Long): ModeState = ModeState.RecorderState(true, recorderService.currentPosition)

    /**
     * Only pauses the player if it is playing; the recorder is not touched.
     */
    private fun stopRecording() {
        this.session.player?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
    }

    internal fun seekTo(position: Long) {
        this.session.player?.seekTo(position)
    }

    /**
     * Loads a source into the player. A real track reaches stateSubject only once the player
     * becomes ready, with its duration filled in.
     */
    internal fun loadSource(source: PlayerRecorderView.TrackSource) {
        val item = when (source) {
            is PlayerRecorderView.TrackSource.NoTrack -> null
            is PlayerRecorderView.TrackSource.FileTrack -> MediaItem.fromUri(Uri.fromFile(source.file))
            is PlayerRecorderView.TrackSource.UriTrack -> MediaItem.fromUri(source.url)
        }

        val currentTrack = this.session.player?.let {
            it.currentMediaItem
        }

        // Skips reloading when the same media item is current and playback has not reached its
        // end, so a track sitting at its end is reloaded and rewound. With no player, both
        // positions are null, so the early return is never taken.
        if (currentTrack == item &&
            (session.player?.currentPosition !=
                    this.session.player?.duration))
            return
        else if (item == null) {
            this.session.player?.let {
                it.clearMediaItems()
            }
            this.session.currentState = null
            stateSubject.onNext(PlayerRecorderView.TrackSource.NoTrack)
            return
        }

        this.session.player?.setMediaItem(item)

        this.session.currentState = source

        // Rewinds so a reloaded item starts from the beginning.
        this.seekTo(0L)
        // Ensures only one ready listener is attached at a time.
        this.readyListener?.let { this.session.player?.removeListener(it) }
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // On the first READY state, the current source gets the player's duration and is
                // emitted. The listener then removes itself, so later READY transitions, such as
                // after seeks, do not emit again.
                if (playbackState == Player.STATE_READY) {
                    session.currentState?.let {
                        it.duration =
                            this@PlayerRecorderViewModel.session.player?.duration

                        stateSubject.onNext(it)
                    }
                    this@PlayerRecorderViewModel.session.player?.removeListener(this)
                }
            }
        }
        this.readyListener = listener
        this.session.player?.addListener(listener)

        // The listener is attached before prepare, so the READY transition cannot be missed.
        this.session.player?.prepare()
    }

    /**
     * Asks the recorder for its file and marks recording as stopped. Callers may ignore the
     * returned file.
     */
    internal fun getRecordingFile() : File? {
        val file = this.recorderService.getRecordingFile()
        this.isRecordingSubject.onNext(false)

        return file
    }
}
