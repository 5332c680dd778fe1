package com.ixnolor.android.core.application.util

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A GridLayoutManager that runs no predictive item animations. */
class GridLayoutManagerWithoutPredictiveAnimations(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun supportsPredictiveItemAnimations() = false
}
