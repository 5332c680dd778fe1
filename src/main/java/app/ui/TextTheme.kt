package app.ui

/**
 * Text styling of an ErrorStateView: DEFAULT keeps the layout's own, REGULAR changes the title
 * font and colour, LARGE enlarges the title and button text.
 */
enum class TextTheme {
    DEFAULT, REGULAR, LARGE
}
