package app.theme

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate

/** The theme store: keeps the chosen theme in shared preferences and applies it to the app. */
class SortRepository(context: Context) {

    private val prefs = context.getSharedPreferences("theme", Context.MODE_PRIVATE)

    init {
        AppCompatDelegate.setDefaultNightMode(getThemeMode().toNightMode())
    }

    fun getThemeMode(): ThemeMode =
        prefs.getString(KEY, null)?.let { name -> ThemeMode.values().firstOrNull { it.name == name } } ?: ThemeMode.System

    fun setThemeMode(mode: ThemeMode) {
        prefs.edit().putString(KEY, mode.name).apply()
        AppCompatDelegate.setDefaultNightMode(mode.toNightMode())
    }

    fun currentTheme(): ThemeMode = getThemeMode()

    /** The profile's dark theme switch: on while the dark theme is chosen. */
    fun isThemeSwitchOn(): Boolean = getThemeMode() == ThemeMode.Dark

    fun setThemeSwitchOn(on: Boolean) = setThemeMode(if (on) ThemeMode.Dark else ThemeMode.Light)

    private companion object {
        const val KEY = "theme_mode"
    }
}
