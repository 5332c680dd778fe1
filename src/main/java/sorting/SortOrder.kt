package sorting

/** The orders of the discussion list. */
enum class SortOrder { Recent, MostRecentlyActive, MostActiveEver }
