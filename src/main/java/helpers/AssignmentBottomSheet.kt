package helpers

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.assignment.AssignmentBottomSheet as SheetParts

/** A bottom sheet over a screen: an optional header above the content, in a material bottom sheet dialog. */
class AssignmentBottomSheet(val content: Content, internal val dialog: BottomSheetDialog) : SheetParts {

    override var overlayOpacity = 0f

    /** Told once the sheet has been dismissed. */
    var onDismissListener: (AssignmentBottomSheet) -> Unit = {}
    override var isShowing: Boolean
        get() = dialog.isShowing
        set(value) = if (value) dialog.show() else dialog.dismiss()

    override fun dismiss(animated: Boolean, onDismissed: (() -> Unit)?) {
        dialog.dismiss()
        onDismissed?.invoke()
    }


    /** The content of a sheet. */
    interface Content {
        val root: View
        fun onAttached(sheet: AssignmentBottomSheet)
        fun onDetached(sheet: AssignmentBottomSheet)
    }

    /** Told when a sheet closes; [isPending] while what it waits for is still due. */
    interface OnDismiss {
        fun isPending(): Boolean
        fun onDismiss()
    }

    /** Where a sheet stands. */
    enum class SheetState {
        HIDDEN, COLLAPSED, EXPANDED;

        fun isOpen(): Boolean = this != HIDDEN

        val isShowing: Boolean get() = isOpen()
    }

    val currentState: SheetState
        get() = when {
            !dialog.isShowing -> SheetState.HIDDEN
            dialog.behavior.state == BottomSheetBehavior.STATE_EXPANDED -> SheetState.EXPANDED
            else -> SheetState.COLLAPSED
        }

    fun isExpanded(): Boolean = currentState == SheetState.EXPANDED

    fun hide() {
        dialog.dismiss()
    }

    /** Shows sheets over the screen of the anchor view. */
    class SheetStateProvider {
        /**
         * Shows parts of content (with a footer under it) as a sheet over the screen of sheetView (else
         * of the content): expanded, or as savedState left it; dimAmount dims the screen behind it.
         */
        fun getSheet(
            sheetContent: SheetParts.SheetContent,
            footerContent: SheetParts.SheetContent? = null,
            headerContent: SheetParts.SheetContent? = null,
            dimAmount: Float? = null,
            peekHeight: Int? = null,
            sheetView: View? = null,
            savedState: SheetState? = null,
            expandOnShow: Boolean = false,
            surfaceColor: Drawable? = null,
            cornerRadiusSize: Float? = null,
            progressView: View? = null,
        ): AssignmentBottomSheet {
            val parts = listOfNotNull(sheetContent, footerContent)
            val column = LinearLayout(sheetContent.getContentView().context).apply {
                orientation = LinearLayout.VERTICAL
                progressView?.let { addView(it) }
                parts.forEach { addView(it.getContentView()) }
                background = surfaceColor
                cornerRadiusSize?.let { (background as? GradientDrawable)?.cornerRadius = it }
            }
            val content = object : Content {
                override val root: View = column
                override fun onAttached(sheet: AssignmentBottomSheet) = parts.forEach { it.onSheetShow(sheet) }
                override fun onDetached(sheet: AssignmentBottomSheet) = parts.forEach { it.onSheetHidden(sheet) }
            }
            val state = if (expandOnShow) SheetState.EXPANDED else savedState ?: SheetState.EXPANDED
            return show(content, headerContent, sheetView ?: column, state, true, true, true).also { sheet ->
                dimAmount?.let { sheet.dialog.window?.setDimAmount(it) }
                peekHeight?.let { sheet.dialog.behavior.peekHeight = it }
            }
        }

        /** Shows a dismissible sheet over [parentView]'s screen, expanded unless [initialState] says otherwise. */
        fun create(
            content: Content,
            header: SheetParts.SheetContent?,
            parentView: View,
            initialState: SheetState?,
            isFullHeight: Boolean = false,
            isScrollable: Boolean = false,
        ): AssignmentBottomSheet? = show(content, header, parentView, initialState ?: SheetState.EXPANDED, true, true, !isFullHeight)

        /** A sheet of [content] under [title], over the screen that shows the content's view. */
        fun create(content: SheetParts.SheetContent, title: SheetParts.SheetContent?, initialState: SheetState?) =
            show(content, title, sheetView = content.getContentView(), stateProvider = initialState, dimBehind = true)

        /** A sheet of [loadingContent] under [feedbackContent]; [listener] hears it close. */
        fun show(loadingContent: SheetParts.SheetContent, feedbackContent: SheetParts.SheetContent?, listener: OnDismiss?, cancelable: Boolean) =
            show(loadingContent, feedbackContent, sheetView = loadingContent.getContentView(), dimBehind = true).also {
                it.dialog.setCancelable(cancelable)
                it.onDismissListener = { listener?.onDismiss() }
            }

        /**
         * Shows [content] under [header] over [sheetView]'s screen, in [stateProvider]'s state (expanded when
         * null), on [background], dimming the screen behind when [dimBehind]; a tap outside closes it unless
         * [outsideHandled].
         */
        fun show(
            content: SheetParts.SheetContent,
            header: SheetParts.SheetContent?,
            footer: View? = null,
            background: android.graphics.drawable.Drawable? = null,
            cornerRadius: Float = 0f,
            maxHeightRatio: Float = -1f,
            sheetView: View,
            stateProvider: SheetState? = null,
            dimBehind: Boolean = false,
            outsideHandled: Boolean = false,
            sheetAnimator: SheetParts.GestureListener? = null,
            showCloseButton: Boolean = false,
        ): AssignmentBottomSheet {
            val view = content.getContentView().also { v -> background?.let { v.background = it } }
            val sheetRoot: View = footer?.let { f -> LinearLayout(view.context).apply { orientation = LinearLayout.VERTICAL; addView(view); addView(f) } } ?: view
            val parts = object : Content {
                override val root = sheetRoot
                override fun onAttached(sheet: AssignmentBottomSheet) = content.onSheetShow(sheet)
                override fun onDetached(sheet: AssignmentBottomSheet) = content.onSheetHidden(sheet)
            }
            return show(parts, header, sheetView, stateProvider ?: SheetState.EXPANDED, true, true, true).also {
                it.dialog.setCanceledOnTouchOutside(!outsideHandled)
                if (!dimBehind) it.dialog.window?.setDimAmount(0f)
            }
        }

        fun show(
            content: Content,
            header: SheetParts.SheetContent?,
            anchorView: View,
            initialState: SheetState,
            draggable: Boolean,
            dismissible: Boolean,
            fitToContent: Boolean,
        ): AssignmentBottomSheet {
            val dialog = BottomSheetDialog(anchorView.context)
            val sheet = AssignmentBottomSheet(content, dialog)
            val column = LinearLayout(anchorView.context).apply { orientation = LinearLayout.VERTICAL }
            header?.getContentView()?.let { column.addView(it) }
            column.addView(content.root)
            dialog.setContentView(column)
            // The sheet's views run their work in the lifecycle of the screen they show over.
            (anchorView.findViewTreeLifecycleOwner() ?: anchorView.context as? LifecycleOwner)?.let { ViewTreeLifecycleOwner.set(column, it) }
            dialog.setCancelable(dismissible)
            dialog.behavior.isDraggable = draggable
            dialog.behavior.isFitToContents = fitToContent
            dialog.behavior.state = if (initialState == SheetState.COLLAPSED) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
            dialog.setOnShowListener {
                header?.onSheetShow(sheet)
                content.onAttached(sheet)
            }
            dialog.setOnDismissListener {
                header?.onSheetHidden(sheet)
                content.onDetached(sheet)
                sheet.onDismissListener(sheet)
            }
            dialog.show()
            return sheet
        }

        /**
         * Shows [content] with [header] above it and [footer] below, over the screen its view was made
         * for: full height when [isFullScreen], on [background] and, if given, [topPadding] px below the top.
         */
        fun show(
            content: SheetParts.SheetContent,
            header: SheetParts.SheetContent? = null,
            footer: SheetParts.SheetContent? = null,
            background: Drawable? = null,
            topPadding: Float? = null,
            savedState: SheetState?,
            isFullScreen: Boolean = false,
        ): AssignmentBottomSheet? {
            val view = content.getContentView()
            topPadding?.let { view.setPadding(view.paddingLeft, it.toInt(), view.paddingRight, view.paddingBottom) }
            return show(content, header, footer?.getContentView(), background, sheetView = view, stateProvider = savedState)
                .also { it.dialog.behavior.isFitToContents = !isFullScreen }
        }
    }
}
