package oi

/** Who may see a topic: the chosen audience, everyone, or only its author. */
@Suppress("EnumEntryName")
enum class Visibility { audience, `public`, `private` }
