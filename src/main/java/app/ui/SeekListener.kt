/*
 * Converts a seek fraction into a position within the current player's duration. For example, 0.5
 * of 200000 seeks to 100000. With no player it returns without seeking.
 */
package app.ui

import kotlin.math.roundToLong

class SeekListener(private val viewModel: PlayerRecorderViewModel) : Function1<Float, Unit> {
    override fun invoke(position: Float) {
        viewModel.seekTo(viewModel.session.player?.let {
            (it.duration * position).roundToLong()
        } ?: return)
    }
}
