package app.sheet

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.assignment.AssignmentBottomSheet

/** A sheet of buttons, in groups; a destructive action shows in red. */
class ActionListSheetContent(context: Context, groups: List<ActionGroup>) : AssignmentBottomSheet.SheetContent {

    /** Actions shown together; a null one is left out. */
    open class ActionGroup(vararg actions: Action?) {
        open val actions: List<Action> = actions.filterNotNull()
    }

    /** An action, a group of its own. */
    class Action(val title: String, val destructive: Boolean = false, val cancel: Boolean = false, val callback: () -> Unit) : ActionGroup() {
        override val actions: List<Action> get() = listOf(this)
    }

    private val view = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        groups.flatMap { it.actions }.forEach { action ->
            addView(Button(context, null, android.R.attr.borderlessButtonStyle).apply {
                text = action.title
                isAllCaps = false
                if (action.destructive) setTextColor(Color.RED)
                setOnClickListener { action.callback() }
            })
        }
    }

    override fun getContentView(): View = view

    override fun onSheetShow(sheet: AssignmentBottomSheet) {}

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {}
}
