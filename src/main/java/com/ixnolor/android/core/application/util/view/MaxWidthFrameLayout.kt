/*
 * FrameLayout that caps the width it measures at an optional maxWidth, read from the max_width XML
 * attribute or set in code; a null maxWidth means no cap.
 */
package com.ixnolor.android.core.application.util.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.res.getDimensionPixelSizeOrThrow
import com.ixnolor.android.application.R

class MaxWidthFrameLayout : FrameLayout {

    var maxWidth: Int? = null
        set(value: Int?) {
            // Skips requestLayout when the value is unchanged.
            if (value == field) {
                return
            }
            field = value
            requestLayout()
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.MaxWidthFrameLayout, 0, 0)
        try {
            // A missing attribute makes the OrThrow getter throw, which leaves maxWidth null; the
            // finally block still recycles the typed array.
            maxWidth = try {
                a.getDimensionPixelSizeOrThrow(R.styleable.MaxWidthFrameLayout_max_width)
            } catch (e: Throwable) {
                null
            }
        } finally {
            a.recycle()
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val maxW = maxWidth
        // Only a larger incoming size is replaced, and the replacement is EXACTLY: with maxWidth
        // 600, an AT_MOST 1080 spec measures at exactly 600, while a 400 spec passes through
        // unchanged.
        super.onMeasure(
            if (maxW != null && MeasureSpec.getSize(widthMeasureSpec) > maxW) {
                MeasureSpec.makeMeasureSpec(
                    maxW,
                    MeasureSpec.EXACTLY
                )
            } else {
                widthMeasureSpec
            },
            heightMeasureSpec
        )
    }
}
