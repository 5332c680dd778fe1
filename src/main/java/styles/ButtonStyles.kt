package styles

/** The login screen's button styles: the plain button and its progress look. */
object ButtonStyles {
    val base = ButtonStyle()
    val progress = base + { text = null }
}
