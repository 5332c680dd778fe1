package app.profile

import android.content.Context
import android.view.View
import app.ui.UrlOpener
import widgets.SettingsItem

/** Opens the address of a configured settings button. */
class SettingsButtonClickListener(private val item: SettingsItem, private val context: Context) : View.OnClickListener {
    override fun onClick(view: View) {
        UrlOpener.ViewIntentUrlOpener(context).open(item.url)
    }
}
