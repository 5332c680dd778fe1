package app.theme

import androidx.appcompat.app.AppCompatDelegate

/**
 * The app's colour theme: light, dark, or following the system.
 */
enum class ThemeMode {
    Light,
    Dark,
    System;

    /** The AppCompat night mode that shows this theme. */
    fun toNightMode(): Int = when (this) {
        Light -> AppCompatDelegate.MODE_NIGHT_NO
        Dark -> AppCompatDelegate.MODE_NIGHT_YES
        System -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }
}
