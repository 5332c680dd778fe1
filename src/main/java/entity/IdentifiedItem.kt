package entity

import course.model.Named

/** Something registered under an identifier; the identifier's name names its provider. */
interface IdentifiedItem {
    fun getId(): Named
}
