package app.ui

import app.playback.TimedPlayback
import kotlin.math.roundToLong

class SeekListener(private val viewModel: PlayerRecorderViewModel) : Function1<Float, Unit> {
    override fun invoke(position: Float) {
        // Position is a 0 to 1 fraction; with no current playback nothing seeks.
        viewModel.seekTo(viewModel.session.current?.let {
            ((it as TimedPlayback).duration() * position).roundToLong()
        } ?: return)
    }
}
