/*
 * Turns a track source into a shared stream of amplitude states. File and URL sources go through
 * the view model's amplitude extractor, and NoTrack emits a single empty list.
 */
package app.ui

import app.rx.Driver as SharedObservable
import app.rx.state.toStateWithInitial
import app.ui.PlayerRecorderViewModel.AmplitudeState
import com.ixnolor.android.core.application.util.view.PlayerRecorderView.TrackSource
import io.reactivex.rxjava3.core.Observable

class RecorderEventMapper(private val viewModel: PlayerRecorderViewModel) : (TrackSource) -> SharedObservable<AmplitudeState> {

    override fun invoke(trackSource: TrackSource): SharedObservable<AmplitudeState> {
        // Each list is passed through groupByPosition, and LoadingAmplitude is emitted first so
        // that observers see loading before any data. IdleAmplitude is given as the initial state.
        return when (trackSource) {
            is TrackSource.FileTrack -> viewModel.amplitudeExtractor.fromFile(trackSource.file, trackSource.duration)
            is TrackSource.UriTrack -> viewModel.amplitudeExtractor.fromUrl(trackSource.url, trackSource.duration)
            is TrackSource.NoTrack -> Observable.just(emptyList<Int>())
        }
            .map(::groupByPosition)
            .startWithItem(AmplitudeState.LoadingAmplitude)
            .toStateWithInitial(AmplitudeState.IdleAmplitude)
    }

}
