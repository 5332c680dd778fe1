package app.rx.state

import app.model.CodedItem

/**
 *
 * Returns whether the code of the given item is contained in the provided array.
 *
 */
internal class ArrayContainsPredicate(private val values: IntArray) : (CodedItem) -> Boolean {
    /**
     * Linear scan over values; an empty array matches no item.
     */
    override fun invoke(p1: CodedItem): Boolean {
        return values.contains(p1.code)
    }

}
