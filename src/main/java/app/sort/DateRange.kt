package app.sort

/** The orders the course list can be sorted in. */
enum class DateRange { NAME, DATE, STATUS, CATEGORY }
