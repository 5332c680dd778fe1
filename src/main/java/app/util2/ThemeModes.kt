package app.util2

import android.content.res.Configuration
import app.theme.ThemeMode

/** The theme this configuration shows: dark in night mode, else light. */
fun Configuration.toThemeMode(): ThemeMode = AppUtils.getThemeMode(this)
