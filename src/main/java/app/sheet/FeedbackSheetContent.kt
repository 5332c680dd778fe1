package app.sheet

import android.content.Context
import androidx.annotation.DrawableRes
import sheetcontent.TitleSheetContent

/** A feedback sheet's header: its title, after an icon when the answer was [incorrect]. */
class FeedbackSheetContent(title: CharSequence, context: Context, incorrect: Boolean, @DrawableRes incorrectIcon: Int) :
    TitleSheetContent(title, context) {

    init {
        if (incorrect) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(incorrectIcon, 0, 0, 0)
            view.compoundDrawablePadding = view.paddingStart / 2
        }
    }
}
