/*
 * Draws a translucent overlay over the left part of the surface, up to positionPercent of its
 * width, and reports where the user tapped as a fraction of the width. Setting positionPercent
 * redraws at once, and so do surface creation and resize. All of these go through drawOverlay,
 * which draws nothing until onSeekListener is set. A touch is reported only when the finger lifts.
 */
package com.ixnolor.android.core.application.util.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView

import androidx.core.content.ContextCompat

import com.ixnolor.android.application.R

class SeekView(
    context: Context,
    attrs: AttributeSet?,
) : SurfaceView(context, attrs, 0), SurfaceHolder.Callback {

    /**
     * Receives the seek fraction, which is in (0, 1]. While this is null, no overlay is drawn and
     * no touches are reported.
     */
    var onSeekListener: ((Float) -> Unit)? = null

    var positionPercent: Float = 0.0f
        set(value) {
            field = value

            return drawOverlay()
        }

    var positionOverlayColor: Int = ContextCompat.getColor(context, R.color.waveform_view_position_overlay)
        set(value) {
            field = value

            overlayPaint = Paint().apply {
                isAntiAlias = true
                color = value
                style = Paint.Style.FILL
            }
        }

    private var overlayPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = positionOverlayColor
        style = Paint.Style.FILL
    }

    init {
        holder.addCallback(this)
        holder.setFormat(PixelFormat.TRANSLUCENT)
        setBackgroundColor(Color.TRANSPARENT)

        isClickable = true
        isFocusable = true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        drawOverlay()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        drawOverlay()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    private fun drawOverlay() {
        if (null == onSeekListener) return

        val canvas = holder.lockCanvas() ?: return
        val horizontalPosition = canvas.width * positionPercent

        // The surface keeps its old pixels, so it is cleared to transparent before the new
        // rectangle is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawRect(RectF(0f, 0f, horizontalPosition, canvas.height.toFloat()), overlayPaint)

        holder.unlockCanvasAndPost(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_UP && null != onSeekListener) {
            // For a 400 px wide view, lifting at x = 100 gives 0.25 and lifting at x = 500 gives
            // 1.0. A lift at or left of x = 0 is ignored.
            val eventPositionPercent = (event.x / width).coerceAtMost(1.0f)

            if (eventPositionPercent > 0.0f) onSeekListener?.invoke(eventPositionPercent)
        }

        return super.onTouchEvent(event)
    }
}
