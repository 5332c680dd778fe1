package factory

import entity.IdentifiedItem

/** Makes the value a provider hands out: the [item] itself. [kind] is its number among the app's factories. */
class ItemFactory(private val item: IdentifiedItem, private val kind: Int) : () -> IdentifiedItem {
    override fun invoke(): IdentifiedItem = item
}
