package app.ui

import app.util2.AppUtils
import com.ixnolor.android.core.application.util.view.PlayerRecorderView
import io.reactivex.rxjava3.core.Observable

class ModeFlowMapper(
    private val viewModel: PlayerRecorderViewModel,
    private val recorderView: PlayerRecorderView
) : Function1<PlayerRecorderView.Mode, Any?> {
    /**
     * In player mode, each state emission maps to whether it is a deletable file track; other
     * modes emit false once.
     */
    override fun invoke(mode: PlayerRecorderView.Mode): Any? = when (mode) {
        PlayerRecorderView.Mode.PLAYER -> viewModel
            .stateObservable
            .map(
                PlaybackClickHandler(
                    recorderView,
                    viewModel
                )
            )
        else -> Observable.just(false).subscribeOn(AppUtils.scheduler)
    }
}
