package app.model

import entities.Item
import io.realm.RealmObject

/**
 * Fields stay private and nullable, so Item is read only through the getters below, and each
 * getter may return null.
 */
open class RealmItem : RealmObject(), Item {

    private var id: Int? = null

    private var title: String? = null

    private var description: String? = null

    /**
     * Returns item's identifier
     *
     * @return Item identifier
     */
    override fun getId(): Int? = id

    /**
     * Returns item's title
     *
     * @return Item title
     */
    override fun getTitle(): String? = title

    /**
     * Returns the item's description
     *
     * @return Item description
     */
    override fun getDescription(): String? = description
}
