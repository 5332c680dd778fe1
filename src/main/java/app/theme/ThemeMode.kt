package app.theme

/**
 * The app's colour theme: light, dark, or following the system.
 */
enum class ThemeMode {
    Light,
    Dark,
    System
}
