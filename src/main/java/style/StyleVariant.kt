package style

/** The variant of look a [ViewStyle] names; the code names none of its values. */
enum class StyleVariant
