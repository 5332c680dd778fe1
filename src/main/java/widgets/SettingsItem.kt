package widgets

/** A settings button the build configures: its title and the address it opens. */
data class SettingsItem(val title: String, val url: String)
