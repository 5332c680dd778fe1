package app.util

/**
 * An adapter whose rows are kept as ListItems, in display order.
 */
interface ItemAdapter<T> {
    val items: List<ListItem>
}
