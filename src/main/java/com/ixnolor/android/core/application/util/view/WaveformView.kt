/*
 * Draws a list of amplitudes as a row of bars mirrored around a horizontal center line, after
 * filling the background with canvasColor. Assigning amplitudes redraws immediately, and so do
 * surface creation and resize. Each amplitude gets an equal horizontal slot. Its bar height is
 * scaled against the largest amplitude in the list, or against a fixed constant when
 * useConstantMax is set.
 */
package com.ixnolor.android.core.application.util.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

import androidx.core.content.ContextCompat

import com.ixnolor.android.application.R

class WaveformView(
    context: Context,
    attrs: AttributeSet?,
) : SurfaceView(context, attrs, 0), SurfaceHolder.Callback {

    var amplitudes: List<Int> = listOf()
        set(value) {
            field = value

            return drawWaveform()
        }

    var useConstantMax: Boolean = false

    var canvasColor: Int = ContextCompat.getColor(context, R.color.waveform_view_background)

    var waveColor: Int = ContextCompat.getColor(context, R.color.waveform_view_paint)
        set(value) {
            field = value

            wavePaint = Paint().apply {
                isAntiAlias = true
                color = value
                style = Paint.Style.FILL
            }
        }

    private var wavePaint: Paint = Paint().apply {
        isAntiAlias = true
        color = waveColor
        style = Paint.Style.FILL
    }

    init {
        holder.addCallback(this)
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        drawWaveform()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        drawWaveform()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    private fun drawWaveform() {
        val canvas = holder.lockCanvas() ?: return
        // With an empty list the loop below draws nothing, so this slot width is never used.
        val width = canvas.width.toFloat() / amplitudes.count()
        val height = canvas.height.toFloat() / 2
        // Fixed scale, used when useConstantMax is set or there is no maximum
        val max = amplitudes.maxOrNull()?.toFloat() ?: 32762f
        // Bars take a fifth of the slot, capped at 15 px. A 400 px canvas with 10 amplitudes gives
        // 40 px slots and 8 px bars.
        val barWidth = (0.2f * width).coerceAtMost(15f)

        canvas.drawColor(canvasColor)

        if (amplitudes.isNotEmpty()) canvas.drawLine(
            0f,
            height,
            canvas.width.toFloat(),
            height,
            wavePaint
        )

        // Each bar's half height is the canvas height times half the amplitude, divided by the
        // scale. On a 200 px tall canvas, amplitude 500 against a max of 1000 gives 50, so the bar
        // spans y 50 to 150 around the center at 100.
        amplitudes.forEachIndexed { index, amplitude ->
            val relativeVolume = canvas.height.times(amplitude / 2f).div(when (useConstantMax) {
                true -> 32762f
                else -> max
            })

            val topY = height - relativeVolume
            val bottomY = height + relativeVolume
            val startX = index * width
            val endX = barWidth + (index * width)
            val nextStartX = (index + 1) * width

            val waveFormPath = Path()

            waveFormPath.moveTo(startX, bottomY)
            waveFormPath.lineTo(endX, bottomY)

            waveFormPath.quadTo((nextStartX - startX) / 4 + startX, bottomY, nextStartX, height)
            waveFormPath.quadTo((nextStartX - endX) / 4 + startX, topY, endX, topY)

            waveFormPath.lineTo(startX, topY)
            waveFormPath.lineTo(startX, bottomY)

            canvas.drawPath(waveFormPath, wavePaint)
        }

        holder.unlockCanvasAndPost(canvas)
    }
}
