package app.sort

/** How the course list lays out its courses. */
enum class LayoutMode { LIST, GRID }
