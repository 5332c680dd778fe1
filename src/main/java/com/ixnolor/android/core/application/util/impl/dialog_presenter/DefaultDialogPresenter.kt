package com.ixnolor.android.core.application.util.impl.dialog_presenter

import app.widget.DialogHelper
import listeners.OptionListener

/** The dialog presenter that also tells an options dialog's pick to its listener. */
class DefaultDialogPresenter : DialogHelper() {
    @JvmField var optionListener: OptionListener? = null
}
