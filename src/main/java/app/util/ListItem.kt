package app.util

/**
 * One row of an ItemAdapter: its view type (3 marks a section header) and the item it shows.
 */
class ListItem(val type: Int, val item: Any?)
