/*
 * Sheet content that shows a text, either bound through AssignmentViewModel or set directly, with
 * a placeholder or an animated loading indicator shown first. At construction the binding chooses
 * between the placeholder and the indicator. LoadingIndicatorHider hides the indicator when the
 * text view is first laid out, and onSheetShow fills in the content.
 */
package app.sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.assignment.AssignmentBottomSheet
import app.assignment.AssignmentViewModel
import com.ixnolor.android.application.databinding.SheetContentLoadingTextBinding as LoadingTextBinding
import app.helpers.startAnimation
import app.helpers.stopAnimation
import app.ui.LinkClickMovementMethod
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LoadingTextSheetContent(
    private val content: CharSequence,
    context: Context,
    private val autoLoad: Boolean = true,
    placeholder: CharSequence = "",
    val placeholderVisible: Boolean = true,
    selectable: Boolean = false
) : AssignmentBottomSheet.SheetContent, KoinComponent {

    private val viewModel by inject<AssignmentViewModel>()

    private val binding =
        LoadingTextBinding.inflate(LayoutInflater.from(context), null, false).also {
            // A placeholder of only whitespace counts as empty: the text view is hidden, and the
            // indicator is shown and animated in its place.
            val isPlaceholderEmpty = placeholder.isBlank()
            with(it.textView) {
                text = placeholder
                visibility = if (isPlaceholderEmpty) View.GONE else View.VISIBLE
                setTextIsSelectable(selectable)
                movementMethod = LinkClickMovementMethod()
            }
            with(it.loadingIndicatorView) {
                visibility = if (isPlaceholderEmpty) View.VISIBLE else View.GONE
                // Will be stopped on layout changes
                if (isPlaceholderEmpty) drawable.startAnimation()
            }
            // Here this is the enclosing content object; the hider reads binding only at layout
            // time, after construction has assigned it.
            it.textView.addOnLayoutChangeListener(LoadingIndicatorHider(this))
        }

    override fun getContentView() = binding.root

    override fun onSheetShow(sheet: AssignmentBottomSheet) {
        if (autoLoad) {
            // If the root has no view tree lifecycle owner, the elvis return skips the binding, so
            // a text view hidden for a blank placeholder stays hidden.
            viewModel.bindText(
                content.toString(),
                binding.textView,
                placeholderVisible,
                binding.root.findViewTreeLifecycleOwner()?.lifecycleScope ?: return,
                { binding.textView.visibility = View.VISIBLE }
            )
        } else {
            binding.textView.text = content
            binding.textView.visibility = View.VISIBLE
        }
    }

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {
        // pass
    }

    /**
     * Fires once: on the text view's first layout change it removes itself, then stops and hides
     * the indicator.
     */
    private class LoadingIndicatorHider(private val owner: LoadingTextSheetContent) :
        View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            view.removeOnLayoutChangeListener(this)
            owner.binding.loadingIndicatorView.drawable.stopAnimation()
            owner.binding.loadingIndicatorView.visibility = View.GONE
        }
    }
}
