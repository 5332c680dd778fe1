package com.ixnolor.android.core.application.ui.toolbar_attachment

import android.view.View
import androidx.fragment.app.findFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** The attachment toolbar's view model, of the screen holding the view; null outside a screen. */
fun View.viewModels(): Lazy<ToolbarAttachmentViewModel?> = lazy {
    runCatching { findFragment<androidx.fragment.app.Fragment>() }.getOrNull()?.let { fragment ->
        fragment.getViewModel<ToolbarAttachmentViewModel>().also { it.attach(fragment.requireActivity().activityResultRegistry) }
    }
}
