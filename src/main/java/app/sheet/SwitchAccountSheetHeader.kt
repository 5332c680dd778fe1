/*
 * Non-cancelable sheet header for switching or selecting an account, built once at construction
 * from the switch-account layout; all of its sheet callbacks do nothing.
 */
package app.sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.assignment.AddAccountClickListener
import app.assignment.AssignmentBottomSheet
import com.ixnolor.android.application.databinding.SheetHeaderSwitchAccountBinding as SwitchAccountHeaderBinding
import com.ixnolor.android.application.R

class SwitchAccountSheetHeader(
    context: Context,
    onAddAccount: (() -> Unit)? = null,
    selectAccount: Boolean = false,
    tintTitle: Boolean = false
) : AssignmentBottomSheet.SheetHeader {

    override val isCancelable = false

    private val contentView = with(context) {
        val views = SwitchAccountHeaderBinding.bind(
            LayoutInflater
                .from(this)
                .inflate(R.layout.sheet_header_switch_account, null, false)
        )
        // selectAccount picks the select title over the switch title, and tintTitle only ever adds
        // a color state list.
        views.textTitle.text =
            if (selectAccount) getString(R.string.select_account) else getString(R.string.switch_account)
        if (tintTitle) views.textTitle.setTextColor(
            ContextCompat.getColorStateList(
                this,
                R.color.light_sheet_text_color
            )
        )
        views.buttonAddAccount.apply {
            // The add-account button is visible only when a callback is given, but the click
            // listener is set in both cases and receives the callback even when it is null.
            visibility = if (onAddAccount == null) View.GONE else View.VISIBLE
            setOnClickListener(AddAccountClickListener(onAddAccount))
        }
        views
    }.root

    override fun getContentView() = contentView

    override fun onSheetShow(sheet: AssignmentBottomSheet) {
        // pass
    }

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {
        // pass
    }

    override fun onDismiss() {
        // pass
    }
}
